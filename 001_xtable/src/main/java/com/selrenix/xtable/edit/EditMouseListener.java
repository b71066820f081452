/*
 * Click handler that starts editing at the clicked cell, but only when a cell is found there and
 * the table's model allows editing it.
 */
package com.selrenix.xtable.edit;

import com.selrenix.tools.Cell;
import com.selrenix.tools.gui.mouse.ClickAdapter;

import java.awt.event.MouseEvent;

public class EditMouseListener extends ClickAdapter {
	EditableXTable table;
	public EditMouseListener(EditableXTable table){
		this.table = table;
		
	}
	
	public void onClick(MouseEvent e) {
		Cell apos = table.getCellAt(e.getPoint());
		if( apos != null && table.getEditableModel().isCellEditable(table.rowConverter.toModelIndex(apos.row),table.colConverter.toModelIndex(apos.col))){
			table.startEditingAt(apos.row,apos.col);
		}
	}
}
