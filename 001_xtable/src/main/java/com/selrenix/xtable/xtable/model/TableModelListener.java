/*
 * Callbacks a model fires; BaseTableModel calls onModelChanged, onRowsInserted and onCellUpdated
 * on each listener in the order added.
 */
package com.selrenix.xtable.xtable.model;

/** Listens to changes in a CellModel. */
public interface TableModelListener {
	void onCellUpdated(int modelRow, int modelCol);
	void onRowsInserted(int firstModelRow, int lastModelRow);
	void onColumnsInserted(int firstModelCol, int lastModelCol);
	void onRowsDeleted(int firstModelRow, int lastModelRow);
	void onColumnsDeleted(int firstModelCol, int lastModelCol);
	void onModelChanged();
}
