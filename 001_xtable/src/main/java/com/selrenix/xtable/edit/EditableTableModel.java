/*
 * Abstract model base that keeps a reference to its EditableXTable, which is passed in when the
 * model is constructed.
 */
package com.selrenix.xtable.edit;

import com.selrenix.xtable.xtable.model.BaseTableModel;

/**
 * TableModels muessen mit einer Referenz auf das Table erzeugt werden.
 */
public abstract class EditableTableModel<T> extends BaseTableModel<T>  {
	protected EditableXTable table;
	
	public EditableTableModel(EditableXTable arg) {
		super();
		table = arg;
		
	}
	
	
}
