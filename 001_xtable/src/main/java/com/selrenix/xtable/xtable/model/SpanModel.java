package com.selrenix.xtable.xtable.model;

import com.selrenix.tools.Cell;
import com.selrenix.xtable.xtable.dnd.DnDInfoContext;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Model that stores its cells row by row; the first row added fixes the column count. It has no
 * spans and every cell is enabled; subclasses override getSpanningCell, hasSpans and isCellEnabled
 * to change that. A disabled cell can be neither focused, selected nor edited.
 */
public class SpanModel extends BaseTableModel<Object> {
	private static final int DEFAULT_ROW_HEIGHT = 20;
	private static final int DEFAULT_COLUMN_WIDTH = 80;
	private static final int MIN_SIZE = 5;
	private static final int MAX_SIZE = 500;

	private ArrayList<Object[]> rows = new ArrayList<Object[]>();
	private ArrayList<Integer> rowHeights = new ArrayList<Integer>();
	private ArrayList<Integer> columnWidths = new ArrayList<Integer>();
	private int fixedRowCount;
	private int fixedColumnCount;

	/**
	 * Appends a row; a shorter row is padded with nulls, a longer one than the first is refused.
	 */
	public void addRow(Object[] values) {
		if (rows.isEmpty()) {
			for (int i = 0; i < values.length; i++)
				columnWidths.add(DEFAULT_COLUMN_WIDTH);
		} else if (values.length > getColumnCount()) {
			throw new IllegalArgumentException("Number of values (" + values.length + ") exceeds column count (" + getColumnCount() + ").");
		}
		Object[] row = new Object[columnWidths.size()];
		System.arraycopy(values, 0, row, 0, values.length);
		rows.add(row);
		rowHeights.add(DEFAULT_ROW_HEIGHT);
		fireRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/**
	 * Changing a fixed count fires no event.
	 */
	public void setFixedRowCount(int fixedRowCount) {
		this.fixedRowCount = fixedRowCount;
	}

	public void setFixedColumnCount(int fixedColumnCount) {
		this.fixedColumnCount = fixedColumnCount;
	}

	public boolean isCellEnabled(int row, int col) {
		return true;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnWidths.size();
	}

	/**
	 * The indices are the rows.
	 */
	@Override
	public int getIndexCount() {
		return getRowCount();
	}

	@Override
	public List<Integer> getIndexList() {
		return IntStream.range(0, getIndexCount()).boxed().collect(Collectors.toList());
	}

	@Override
	public int getFixedRowCount() {
		return fixedRowCount;
	}

	@Override
	public int getFixedColumnCount() {
		return fixedColumnCount;
	}

	@Override
	public int getFooterRowCount() {
		return 0;
	}

	@Override
	public int getRowHeight(int rowIndex) {
		return rowHeights.get(rowIndex);
	}

	@Override
	public void setRowHeight(int rowIndex, int newHeight) {
		rowHeights.set(rowIndex, newHeight);
		fireModelChanged();
	}

	@Override
	public int getColumnWidth(int columnIndex) {
		return columnWidths.get(columnIndex);
	}

	@Override
	public void setColumnWidth(int columnIndex, int newWidth) {
		columnWidths.set(columnIndex, newWidth);
		fireModelChanged();
	}

	@Override
	public int getMinRowHeight(int rowIndex) {
		return MIN_SIZE;
	}

	@Override
	public int getMaxRowHeight(int rowIndex) {
		return MAX_SIZE;
	}

	@Override
	public int getMinColumnWidth(int colIndex) {
		return MIN_SIZE;
	}

	@Override
	public int getMaxColumnWidth(int colIndex) {
		return MAX_SIZE;
	}

	/**
	 * A neighbour column keeps at least the minimum column width.
	 */
	@Override
	public int getResizeMargin() {
		return MIN_SIZE;
	}

	@Override
	public Object getValueAt(int modelRow, int modelCol) {
		return rows.get(modelRow)[modelCol];
	}

	/**
	 * Stores the edited value in the cell.
	 */
	@Override
	public void commitEdit(Object focusedElement, List<?> selectedElements, Object value, int modelRow, int modelCol) {
		rows.get(modelRow)[modelCol] = value;
		fireCellUpdated(modelRow, modelCol);
	}

	@Override
	public Cell getSpanningCell(int modelRow, int modelCol) {
		return null;
	}

	@Override
	public boolean hasSpans() {
		return false;
	}

	@Override
	public boolean isRowResizable(int modelRow) {
		return true;
	}

	@Override
	public boolean isColumnResizable(int modelCol) {
		return true;
	}

	@Override
	public boolean isCellSelectable(int modelRow, int modelCol) {
		return isCellEnabled(modelRow, modelCol);
	}

	@Override
	public boolean isCellFocusable(int modelRow, int modelCol) {
		return isCellEnabled(modelRow, modelCol);
	}

	@Override
	public boolean isCellEditable(int modelRow, int modelCol) {
		return isCellEnabled(modelRow, modelCol);
	}

	@Override
	public boolean isSelectable(int index) {
		return isValidIndex(index);
	}

	@Override
	public boolean isIndexSelectable(int index) {
		return isValidIndex(index);
	}

	@Override
	public boolean isValidIndex(int index) {
		return index >= 0 && index < getIndexCount();
	}

	@Override
	public boolean isValidCell(int row, int col) {
		return row >= 0 && row < getRowCount() && col >= 0 && col < getColumnCount();
	}

	/**
	 * Nothing can be dropped into the fixed rows or columns; the maximum is the insert after the
	 * last one.
	 */
	@Override
	public int getMinRowDropIndex() {
		return fixedRowCount;
	}

	@Override
	public int getMaxRowDropIndex() {
		return getRowCount();
	}

	@Override
	public int getMinColumnDropIndex() {
		return fixedColumnCount;
	}

	@Override
	public int getMaxColumnDropIndex() {
		return getColumnCount();
	}

	@Override
	public boolean isRowDropPositionAllowed(int index, DnDInfoContext dnDInfoContext) {
		return true;
	}
}
