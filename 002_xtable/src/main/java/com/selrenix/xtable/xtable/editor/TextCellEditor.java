/*
 * Single-line text editor for table cells, built on one JTextField that is reused for every edit.
 * Escape cancels. Tab, Shift-Tab, Enter and losing focus all stop editing. Both outcomes are
 * reported to registered CellEditorListeners, which read the text back through getCellEditorValue.
 */
package com.selrenix.xtable.xtable.editor;

import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.renderer.DefaultCellRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;

public class TextCellEditor implements XTableCellEditor{
    protected ArrayList<CellEditorListener> cellEditorListeners =
            new ArrayList<CellEditorListener>();
    /**
     * One component instance serves every edit; getEditorComponent only resets its text and
     * colours.
     */
    protected JTextComponent textComponent = new JTextField();

    public TextCellEditor() {
        configureEditor();
        installListeners();
    }

    protected void configureEditor() {
        // Focus traversal keys are disabled so that Tab and Shift-Tab reach the input map below
        // instead of moving focus away.
        textComponent.setFocusTraversalKeysEnabled(false);
        textComponent.getInputMap(
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel_edit");
        textComponent.getActionMap().put("cancel_edit", new CancelEditAction());
        textComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "stop_edit");
        textComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "stop_edit");
        textComponent.getActionMap().put("stop_edit", new StopEditAction());
        // The border is removed so the field fits inside the cell bounds.
        textComponent.setBorder(null);
    }

    protected void installListeners() {
        // Enter in a JTextField fires an action event, which commits the edit.
        if (textComponent instanceof JTextField) {
            ((JTextField) textComponent)
                    .addActionListener(
                    new StopEditAction());
        }
        textComponent.addFocusListener(
                new FocusListener() {

                    @Override
                    public void focusGained(FocusEvent e) {
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        // Clicking elsewhere commits the current text rather than discarding it.
                        TextCellEditor.this.stopCellEditing();
                    }
                });
    }

    @Override
    public Component getEditorComponent(XTable table, Object value,
                boolean isSelected, int row, int column) {
        // A value that is not a String, including null, is rejected with IllegalArgumentException.
        if (!(value instanceof String)) {
            throw new IllegalArgumentException(
                    "Value o must be intance of String!");
        } else {
            textComponent.setText((String) value);
            // All text is selected so that typing replaces the old value.
            textComponent.selectAll();

            // With the default renderer, the editor takes the focus-cell colours, so the edited
            // cell looks like the focused cell.
            if (table.getRenderer() instanceof DefaultCellRenderer) {
                DefaultCellRenderer dtr = (DefaultCellRenderer) table.getRenderer();
                this.textComponent.setBackground(dtr.getFocusCellBackground());
                this.textComponent.setForeground(dtr.getFocusCellForeground());
                this.textComponent.setCaretColor(dtr.getFocusCellForeground());
            }

            return textComponent;
        }
    }

    public class CancelEditAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            TextCellEditor.this.cancelCellEditing();
        }
    }

    public class StopEditAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            TextCellEditor.this.stopCellEditing();
        }
    }

    //<editor-fold defaultstate="collapsed" desc="implements CellEditor ">
    @Override
    public void addCellEditorListener(CellEditorListener l) {
        // Duplicate registrations are ignored, so each listener is notified once per event.
        if (!cellEditorListeners.contains(l)) {
            cellEditorListeners.add(l);
        }
    }

    @Override
    public void cancelCellEditing() {
        // Cancelling only notifies listeners; the text stays in the field until the next
        // getEditorComponent call.
        notifyEditingCanceled();
    }

    @Override
    public Object getCellEditorValue() {
        return textComponent.getText();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        cellEditorListeners.remove(l);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    @Override
    public boolean stopCellEditing() {
        // A hidden component returns true without notifying listeners. Otherwise listeners are
        // notified, and editing is never refused.
        if (textComponent.isVisible() == false) {
            return true;
        }
        notifyEditingStopped();
        return true;
    }

    private void notifyEditingStopped() {
        for (CellEditorListener l : cellEditorListeners) {
            // A new ChangeEvent is created for each listener, with this editor as the source.
            l.editingStopped(new ChangeEvent(this));
        }
    }

    private void notifyEditingCanceled() {
        for (CellEditorListener l : cellEditorListeners) {
            l.editingCanceled(new ChangeEvent(this));
        }
    }
    //</editor-fold>
}
