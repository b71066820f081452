/*
 * Model base with fixed answers: no fixed or footer rows or columns, no spans, a null index list,
 * no resizing and no cell selection. Its minimum and maximum sizes equal the current row height or
 * column width.
 */
package com.selrenix.xtable.defaults;

import com.selrenix.tools.Cell;
import com.selrenix.xtable.edit.EditableTableModel;
import com.selrenix.xtable.edit.EditableXTable;

import java.util.List;

/**
 * TableModels muessen mit einer Referenz auf das Table erzeugt werden.
 * Standardmodell ohne fixierte Zeilen/Spalten und ohne Spans.
 */
public abstract class DefaultXTableModel<T> extends EditableTableModel<T>  {
		
	public DefaultXTableModel(EditableXTable arg) {
		super(arg);
	}
	
	@Override
	public List<Integer> getIndexList() {
		return null;
	}

	@Override
	public int getFixedRowCount() {
		return 0;
	}

	@Override
	public int getFixedColumnCount() {
		return 0;
	}
		
	/**
	 * The call is ignored, so row heights cannot change through this model, in line with
	 * isRowResizable returning false.
	 */
	@Override
	public void setRowHeight(int rowIndex, int newHeight) {
		
	}
	
	@Override
	public void setColumnWidth(int columnIndex, int newWidth) {
		
	}
	
	@Override
	public int getMinRowHeight(int rowIndex) {
		// Minimum and maximum both equal the current height, so a row of height 20 has the range
		// 20 to 20.
		return getRowHeight(rowIndex);
	}
	@Override
	public int getFooterRowCount() {
		return 0;
	}
	
	@Override
	public int getMaxRowHeight(int rowIndex) {
		return getRowHeight(rowIndex);
	}
		
	@Override
	public int getMinColumnWidth(final int colIndex) {
		return getColumnWidth(colIndex);
	}
	
	@Override
	public int getMaxColumnWidth(final int colIndex) {
		return getColumnWidth(colIndex);
	}

	

	/**
	 * Because hasSpans returns false, SpanCalculator returns early and never asks this method for
	 * a spanning cell.
	 */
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
		return false;
	}

	@Override
	public boolean isColumnResizable(int modelCol) {
		return false;
	}

	@Override
	public boolean isCellSelectable(int modelRow, int modelCol) {
		return false;
	}	
}
