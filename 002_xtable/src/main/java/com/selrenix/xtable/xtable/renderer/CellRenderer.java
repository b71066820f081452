package com.selrenix.xtable.xtable.renderer;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

public abstract class CellRenderer 
{
	public abstract void renderCell(XTable table, Graphics g,
									Object argValue,int modelRow,
									int modelCol, int argWidth, int argHeight,
			                        boolean isSelected, boolean hasFocus);

	
	/**
	 * Does nothing by default. Subclasses may fill the area below the last row.
	 */
	public void paintEmptyRows(XTable table, Graphics2D g) {}

	/**
	 * Paints the drop-line.
	 *
	 * @param g the graphics to paint on
	 */

	public abstract void paintDropLine(XTable table, Graphics2D g, int dropTargetIndex);
	public abstract void paintDropTooltip(XTable table, Graphics2D g, int dropTargetIndex,
										  Point mousePoint, String dropTooltip);

	/**
	 * Gets the horizontal thickness of the grid scaled on screen.
	 */
	public abstract int getHorizontalThickness();


	/**
	 * Gets the vertical thickness of the grid scaled on screen.
	 */
	public abstract int getVerticalThickness();

	/**
	 * Tells about the color of the grid.
	 *
	 */
	public abstract Color getGridColor();
	public abstract Color getDropColor();

	/**
	 * The thickness is split around the grid line: before = floor(t/2), after = ceil(t/2). So t =
	 * 3 gives 1 and 2, t = 1 gives 0 and 1, and the two always sum to t.
	 */
	public int getHorizontalOffsetAfter()
	{ return (int) Math.ceil(getHorizontalThickness() / 2f); }

	public int getHorizontalOffsetBefore()
	{ return (int) Math.floor(getHorizontalThickness() / 2f); }

	public int getVerticalOffsetAfter()
	{ return (int) Math.ceil(getVerticalThickness() / 2f); }

	public int getVerticalOffsetBefore()
	{ return (int) Math.floor(getVerticalThickness() / 2f); }

}
