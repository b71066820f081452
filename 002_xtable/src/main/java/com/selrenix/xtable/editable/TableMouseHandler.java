/*
 * Mouse listener that starts editing on a left-button double click, only when a cell lies under
 * the pointer and the table's model reports it as viewable.
 */
package com.selrenix.xtable.editable;

import com.selrenix.tools.CellCoord;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class TableMouseHandler extends MouseAdapter {
	EditableTable table;
	
	public TableMouseHandler(EditableTable table) {
		this.table = table;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
			CellCoord cell = table.getCellAt(e.getPoint());
			// A null result means no cell lies under the pointer, and the click is ignored.
			if(cell != null) {
				if(table.getEditableModel().isCellViewable(cell.row, cell.column)) {
					table.editCellAt(cell.row, cell.column);
				}
			}
		}
	}
	
}
