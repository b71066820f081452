/*
 * Declares what a table needs from its data: row, column and fixed counts, sizes and their limits,
 * cell values and edits, spans, which cells and indices may be selected, and the bounds for drops.
 * Changes reach the table through the listeners registered with addTableModelListener.
 */
package com.selrenix.xtable.xtable.model;

import com.selrenix.tools.Cell;
import com.selrenix.xtable.xtable.dnd.DnDInfoContext;

import java.util.List;

/**
 * Interface of the models an XTable draws.
 */
public interface CellModel<T> {
	void addTableModelListener(TableModelListener listener);
	int getRowCount();
	int getColumnCount();
	/**
	 * Indices are the selectable units; SpanModel makes them its rows, so getIndexList there runs
	 * from 0 to the row count minus one.
	 */
	int getIndexCount();
	List<Integer> getIndexList();
	int getFixedRowCount();
	int getFixedColumnCount();
	int getFooterRowCount();
	int getRowHeight(int rowIndex);
	void setRowHeight(int rowIndex, int newHeight);
	int getColumnWidth(int columnIndex);
	void setColumnWidth(int columnIndex, int newWidth);
	int getMinRowHeight(int rowIndex);
	int getMaxRowHeight(int rowIndex);
	int getMinColumnWidth(int colIndex);
	int getMaxColumnWidth(int colIndex);
	int getResizeMargin();
	Object getValueAt(int modelRow, int modelCol);
	void commitEdit(Object focusedElement, List<?> selectedElements, Object value, int modelRow, int modelCol);
	Cell getSpanningCell(int modelRow, int modelCol);
	boolean hasSpans();
	boolean isRowResizable(int modelRow);
	boolean isColumnResizable(int modelCol);
	boolean isCellSelectable(int modelRow, int modelCol);
	boolean isCellFocusable(int modelRow, int modelCol);
	boolean isCellEditable(int modelRow, int modelCol);
	boolean isSelectable(int index);
	boolean isIndexSelectable(int index);
	boolean isValidIndex(int index);
	boolean isValidCell(int row, int col);
	/**
	 * In SpanModel the drop range runs from the fixed count up to the row count.
	 */
	int getMinRowDropIndex();
	int getMaxRowDropIndex();
	int getMinColumnDropIndex();
	int getMaxColumnDropIndex();
	boolean isRowDropPositionAllowed(int index, DnDInfoContext dnDInfoContext);
}
