package com.selrenix.xtable.xtable;

import com.selrenix.xtable.xtable.model.GridModel;

import java.util.ArrayList;

/**
 * This class has been introduced for getting a better performance when painting the grid. The table API provides the possibility to use a cell cache
 * rather than calling the renderer for repainting a cell on each paint request. Since the default implementation paints onto a volatile image for a given
 * cell, on component repainting call, just the images associated with the cells to paint have to be taken.
 */

public class CellCache {
	/**
	 * Off by default. markCellForRepaint, and therefore clearRow and clearColumn, do nothing until
	 * this is enabled.
	 */
	private boolean useCache = false;

	private GridModel model;
	private XTable table;

	/**
	 * Outer list is rows and inner lists are columns, sized by rebuild to the row and column
	 * converter counts.
	 */
	public ArrayList<ArrayList<CellState>> cells = new ArrayList<ArrayList<CellState>>();

	public CellCache(XTable table, GridModel model) {
		this.table = table;
		this.model = model;
	}

	/**
	 * @return true if cache (volatile images) is used by a table
	 */
	public boolean isUseCache() {
		return useCache;
	}

	/**
	 * Switch cell cache management on or off.
	 * 
	 * @param useCache
	 *            if set to true the renderer draws onto the image associated with the wrapping cell object. On default this is set to false.
	 */
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public CellState getCell(int row, int col) {
		// Throws IndexOutOfBoundsException outside those counts or before the first rebuild.
		return cells.get(row).get(col);
	}

	/**
	 * Marks all cells in the given row as invalid. Further call to a cell instance associated with this row will check the marker (see
	 * CellState#needsRepaint()) and trigger repaint on the current cell instance.
	 * 
	 * @param row
	 */
	public void clearRow(int row) {
		// An empty cache or an out-of-range row is ignored. The column count comes from row 0,
		// since all rows have equal length.
		if (cells.isEmpty()) {
			return;
		}else if (row < 0 || row >= cells.size()) {
			return;
		}
		for (int c = 0; c < cells.get(0).size(); c++) {
			markCellForRepaint(row, c);
		}
	}

	/**
	 * Marks all cells in the given column as invalid. Further call to a cell instance associated with this column will check the marker (see
	 * CellState#needsRepaint()) and trigger repaint on the current cell instance.
	 * 
	 * @param column
	 */
	public void clearColumn(int column) {
		// column is not range checked. With the cache on, it must be below the column count.
		for (int r = 0; r < cells.size(); r++) {
			markCellForRepaint(r, column);
		}
	}

	/**
	 * If both counts are unchanged, existing states and their images are kept and only flagged.
	 * Any size change discards all states and images. Flagging here happens whether or not the
	 * cache is on.
	 */
	public void rebuild() {
		if (cells.size() > 0 
		&& cells.size() == table.rowConverter.getCount() 
		&& cells.get(0).size() == table.colConverter.getCount()) {
			// -- size of cell buffer did not change, thus we can re-use the old cell instances, just mark them for repaint
			for (int row = 0; row < table.rowConverter.getCount(); row++) {
				for (int col = 0; col < table.colConverter.getCount(); col++) {
					cells.get(row).get(col).setNeedsRepaint(true);
				}
			}

		} else {
			// build from scratch
			cells.clear();
			for (int row = 0; row < table.rowConverter.getCount(); row++) {
				cells.add(new ArrayList<CellState>());
				for (int col = 0; col < table.colConverter.getCount(); col++) {
					// New states start without an image and with needsRepaint false.
					cells.get(row).add(new CellState());
				}
			}
		}
	}

	public void markCellForRepaint(int row, int column) {
		if (isUseCache()) {
			this.cells.get(row).get(column).setNeedsRepaint(true);
		}
	}
}
