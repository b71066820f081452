/*
 * Base model that keeps the EditableTable it belongs to, so subclasses can reach that table.
 */
package com.selrenix.xtable.editable;

import com.selrenix.xtable.xtable.model.ListenedTableModel;

public abstract class EditableTableModel extends ListenedTableModel {
	protected EditableTable table;
	
	public EditableTableModel(EditableTable table) {
		this.table = table;
	}
}
