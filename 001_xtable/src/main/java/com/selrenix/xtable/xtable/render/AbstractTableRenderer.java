/*
 * Defines what a table renderer must paint: cells, the drag-and-drop insertion indicator and
 * bubble, grid colours and thicknesses, and the filler below the last row. Subclasses supply the
 * abstract drawing and thickness methods. The concrete leading and trailing helpers derive from
 * those thicknesses how each grid line is split around a row or column boundary. paintEmptyRows is
 * an optional hook that does nothing unless overridden.
 */
package com.selrenix.xtable.xtable.render;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

public abstract class AbstractTableRenderer {
	/**
	 * Paints one cell's value into a box of argWidth by argHeight. isSelected and hasFocus let the
	 * implementation pick selection colours.
	 */
	public abstract void render(XTable table, Graphics g, Object argValue, int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus);

	
	/**
	 * Draws an insertion indicator at the given index.
	 * @param table the table
	 * @param g the graphics
	 * @param index the row or column index to insert to
	 */
	public abstract void drawDropIndicator(XTable table, Graphics2D g, int index);

	/**
	 * Renders the text bubble that appears while a row/column is being dragged.
	 * @param table the table
	 * @param g the graphics
	 * @param index the row or column index where the mouse pointer hovers
	 * @param mousePoint the mouse pointer coordinates
	 * @param txt the content of the bubble
	 */
	public abstract void drawDragBubble(XTable table, Graphics2D g, int index, Point mousePoint, String txt);

	/**
	 * Returns the thickness of the grid line between rows.
	 */
	public abstract int getRowGridThickness();

	/**
	 * Returns the thickness of the grid line between columns.
	 */
	public abstract int getColumnGridThickness();

	/**
	 * Returns the part of the row grid thickness that lies before a row (half of it, rounded up).
	 */
	public int getRowGridLeading() {
		// Example: thickness 3 gives ceil(1.5) = 2 leading and floor(1.5) = 1 trailing, so the two
		// parts sum to the thickness. Thickness 1 gives 1 leading and 0 trailing.
		return (int) Math.ceil(this.getRowGridThickness() / 2f);
	};

	/**
	 * Returns the part of the row grid thickness that lies after a row (half of it, rounded down).
	 */
	public int getRowGridTrailing() {
		return (int) Math.floor(this.getRowGridThickness() / 2f);
	};

	/**
	 * Returns the part of the column grid thickness that lies before a column (half of it, rounded up).
	 */
	public int getColumnGridLeading() {
		// Uses the same split as rows: column thickness 2 gives 1 leading and 1 trailing.
		return (int) Math.ceil(this.getColumnGridThickness() / 2f);
	};

	/**
	 * Returns the part of the column grid thickness that lies after a column (half of it, rounded down).
	 */
	public int getColumnGridTrailing() {
		return (int) Math.floor(this.getColumnGridThickness() / 2f);
	};

	/**
	 * Returns the color of the grid
	 */
	public abstract Color getGridColor();

	/**
	 * Returns the color that is used as accent color. For instance for the drop indicator or the drag&drop bubble.
	 */
	public abstract Color getAccentColor();

	/**
	 * If there are more rows visible than model rows, paint the remaining space with whatever zebra striping is supposed to be.
	 * Does nothing by default.
	 */
	public void paintEmptyRows(XTable table, Graphics2D g) {};
}
