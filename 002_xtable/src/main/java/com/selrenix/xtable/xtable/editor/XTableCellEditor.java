/*
 * CellEditor extended with a method that returns the component to edit one cell of an XTable,
 * given its value, selection state and position.
 */
package com.selrenix.xtable.xtable.editor;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Component;

import javax.swing.CellEditor;

public interface XTableCellEditor extends CellEditor {

    public Component getEditorComponent(XTable table, Object value,
            boolean isSelected, int row, int column);
}
