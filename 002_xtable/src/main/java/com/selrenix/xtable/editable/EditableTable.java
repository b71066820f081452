/*
 * XTable subclass that only accepts an EditableTableModel and starts cell editing from the Enter
 * key or from a left double click. Both paths check the model's isCellViewable before calling
 * editCellAt, and both use the focus cell or the clicked cell as the target. The constructor
 * installs a text editor, the key binding and the mouse handler, and makes the last column extend.
 * Model access goes through getEditableModel, which casts the stored model.
 */
package com.selrenix.xtable.editable;

import com.selrenix.tools.CellCoord;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DropPolicy;
import com.selrenix.xtable.xtable.editor.TextCellEditor;
import com.selrenix.xtable.xtable.indexmap.IndexMap;
import com.selrenix.xtable.xtable.model.GridModel;
import com.selrenix.xtable.xtable.renderer.CellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class EditableTable extends XTable {
	
	private TableMouseHandler mouseHandler;

	public EditableTable() {
		super();
		setCellEditor(new TextCellEditor());
		installEditAction();
		installMouseHandler();		
		this.setExtendLastColumn(true);
	}
	
	public void setEditableModel(EditableTableModel argModel, CellRenderer argRenderer) {
		// Goes to the two-argument overload of XTable, not the five-argument override below.
		super.setModelAndRenderer(argModel, argRenderer);		
	}

	@Override
	public void setModelAndRenderer(GridModel argModel, CellRenderer argRenderer,
			DropPolicy argInnerDndHandler, IndexMap argRowConverter, IndexMap argColConverter) {
		// getEditableModel casts to EditableTableModel. Rejecting other models here fails at assignment
		// instead of at the first cast.
		if(!(argModel instanceof EditableTableModel)) {
			throw new IllegalArgumentException("model must be instanceof " + EditableTableModel.class.getName());
		}
		super.setModelAndRenderer(argModel, argRenderer, argInnerDndHandler, argRowConverter, argColConverter);
	}	

	private void installEditAction() {
		// This input map stays active while focus is on the table or on any component inside it.
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "start_edit_action");
		getActionMap().put("start_edit_action", new AbstractAction() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				CellCoord cell = getFocusCell();
				// Without a focus cell, Enter does nothing.
				if(cell != null) {
					if(getEditableModel().isCellViewable(cell.row, cell.column)) {
						editCellAt(cell.row, cell.column);
					}
				}
			}
		});
	}

	public EditableTableModel getEditableModel() {
		return (EditableTableModel) super.getModel();
	}
	
	private void installMouseHandler() {
		mouseHandler = new TableMouseHandler(this);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);		
	}	

	/**
	 * Every getModel call goes through the cast in getEditableModel.
	 */
	@Override
	public GridModel getModel() {
		return getEditableModel();
	}
}
