/*
 * Extends XTable so that editing starts from the keyboard or the mouse: Enter opens the editor on
 * the focused cell, and a click handler does the same for the clicked cell. Both paths act only
 * when the model reports the cell as editable. The five-argument setTableModel refuses any model
 * that is not an EditableTableModel, so getEditableModel can cast the model directly.
 */
package com.selrenix.xtable.edit;

import com.selrenix.tools.Cell;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dragdrop.DropPolicy;
import com.selrenix.xtable.xtable.mapping.IndexMapping;
import com.selrenix.xtable.xtable.model.CellModel;
import com.selrenix.xtable.xtable.render.AbstractTableRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
Wrapper um XTable, um den Editor mit Tasteneingabe und Maus zu starten
-ENTER-Taste startet Editor fuer die fokussierte Tabellen-Zelle
-Mausklick startet Editor in der angeklickten Zelle
Das zugehoerige TableModel muss ein EditableTableModel sein.
 */

public class EditableXTable extends XTable {

	/**
	 * One listener receives both clicks and motion, and the constructor creates it once.
	 */
	private EditMouseListener editMouseListener;
	public EditableXTable() {
		super();
		registerEditAction();
		installMouseHandler();
		setExtendLastColumn(true);			
	}
	
	/**
	 * This form takes only a model and a renderer, and its parameter type already requires an
	 * editable model.
	 */
	public void setEditModel( EditableTableModel argModel, AbstractTableRenderer argRenderer ){
		super.setTableModel(argModel, argRenderer );
	}
	@Override
	public void setTableModel(CellModel argModel, AbstractTableRenderer argRenderer, DropPolicy argInnerDndHandler, IndexMapping argRowConverter, IndexMapping argColConverter) {
		// Any other model type is refused here, so a model set through this method always passes
		// the cast in getEditableModel.
		if( !(argModel instanceof EditableTableModel)){
			throw new IllegalArgumentException( "model must be instanceof "+EditableTableModel.class.getName());
		}
		super.setTableModel(argModel, argRenderer, argInnerDndHandler, argRowConverter, argColConverter);
	}


	
	private void registerEditAction(){
		// Binding on WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Enter work while focus is on the
		// table or on a component inside it.
		getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
					.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "start_edit_action");
		getActionMap().put("start_edit_action",
							new AbstractAction(){							
								public void actionPerformed(ActionEvent e) {
									Cell focusCell = getFocusCell();
									// Nothing happens when there is no focus cell or when the
									// model marks that cell as not editable.
									if( focusCell != null && getEditableModel().isCellEditable(rowConverter.toModelIndex(focusCell.row), colConverter.toModelIndex(focusCell.col))){
										startEditingAt(focusCell.row, focusCell.col);
									}
								}
							 });					 		
	}
		
	public EditableTableModel getEditableModel(){
		return (EditableTableModel) super.getModel();
	}
	
	private void installMouseHandler(){
		editMouseListener = new EditMouseListener(this);
		this.addMouseListener(editMouseListener);
		this.addMouseMotionListener(editMouseListener);	
	}
	/**
	 * Returns the same object as getEditableModel, so callers of the base API also get the editable
	 * model.
	 */
	@Override
	public CellModel getModel() {
		return getEditableModel();
	}
}
