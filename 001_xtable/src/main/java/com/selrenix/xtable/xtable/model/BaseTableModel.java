package com.selrenix.xtable.xtable.model;

import java.util.ArrayList;

/**
 * Keeps the listeners of a CellModel; subclasses supply the data and call the fire methods when it
 * changes.
 */
public abstract class BaseTableModel<T> implements CellModel<T> {
	private ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();

	@Override
	public void addTableModelListener(TableModelListener listener) {
		listeners.add(listener);
	}

	/**
	 * Must be called explicitly when the model has changed in anything but its cells or rows.
	 */
	public void fireModelChanged() {
		for (TableModelListener listener : listeners)
			listener.onModelChanged();
	}

	public void fireRowsInserted(int firstModelRow, int lastModelRow) {
		for (TableModelListener listener : listeners)
			listener.onRowsInserted(firstModelRow, lastModelRow);
	}

	public void fireCellUpdated(int modelRow, int modelCol) {
		for (TableModelListener listener : listeners)
			listener.onCellUpdated(modelRow, modelCol);
	}
}
