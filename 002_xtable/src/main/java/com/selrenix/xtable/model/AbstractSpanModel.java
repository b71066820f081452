/*
 * Default answers for an EditableTableModel: no search columns, no fixed rows or columns, no
 * spans, no visible rows or columns, no editable cells, and size setters that do nothing. The
 * minimum and maximum sizes both return the current size from getRowHeight or getColWidth, so each
 * row or column has a single allowed size unless a subclass overrides these methods.
 */
package com.selrenix.xtable.model;

import com.selrenix.tools.CellCoord;
import com.selrenix.xtable.editable.EditableTable;
import com.selrenix.xtable.editable.EditableTableModel;

import java.util.List;

public abstract class AbstractSpanModel extends EditableTableModel {

	public AbstractSpanModel(EditableTable table) {
		super(table);
	}
	
	@Override
	public List<Integer> getSearchColumns() {
		return null;
	}

	@Override
	public int getFixedRows() {
		return 0;
	}

	@Override
	public int getFixedCols() {
		return 0;
	}

	@Override
	public void setRowHeight(int rowIndex, int height) {
		
	}

	@Override
	public void setColWidth(int columnIndex, int width) {
		
	}

	@Override
	public int getRowMinHeight(int rowIndex) {
		// Minimum and maximum both equal the current height, for example 20 and 20 when
		// getRowHeight returns 20.
		return getRowHeight(rowIndex);
	}

	@Override
	public int getRowMaxHeight(int rowIndex) {
		return getRowHeight(rowIndex);
	}

	@Override
	public int getColMinWidth(int colIndex) {
		return getColWidth(colIndex);
	}

	@Override
	public int getColMaxWidth(int colIndex) {
		return getColWidth(colIndex);
	}

	@Override
	public CellCoord getSpannedCell(int modelRow, int modelCol) {
		return null;
	}

	@Override
	public boolean hasSpannedCells() {
		return false;
	}

	@Override
	public boolean isRowVisible(int modelRow) {
		return false;
	}

	@Override
	public boolean isColVisible(int modelCol) {
		return false;
	}

	@Override
	public boolean isCellEditable(int modelRow, int modelCol) {
		return false;
	}
}
