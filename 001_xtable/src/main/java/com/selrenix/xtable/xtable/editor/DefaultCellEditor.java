/*
 * Edits a cell value as text in a single text component and reports the outcome to registered
 * CellEditorListener instances. getEditorComponent loads the value and the styling, and records
 * the focused and selected elements. ESC leads to editingCanceled. TAB, SHIFT+TAB, a text-field
 * action and focus loss all lead to editingStopped through stopCellEditing. The edited value is
 * read back as the component's text through getCellEditorValue.
 */
package com.selrenix.xtable.xtable.editor;

import com.selrenix.tools.gui.textfield.TextEditorField;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultTableRenderer;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;

/**
 * A default XTableCellEditor implementation.
 *
 * @param <T> Type of the underlying existingData.
 */
public class DefaultCellEditor<T>  implements XTableCellEditor<T> {

  /**
   * Notified in registration order; addCellEditorListener rejects duplicates.
   */
  protected java.util.ArrayList<CellEditorListener> listeners = new java.util.ArrayList<CellEditorListener>();

  protected JTextComponent editorComponent;

  protected T focusedElement;

  protected List<T> selectedElements;

  public DefaultCellEditor() {
    super();

    // The component must exist before the bindings and listeners below are installed on it.
    editorComponent = new TextEditorField();

    installKeyBindings();
    installListeners();
  }

  protected void installKeyBindings() {
    // Without this, focus traversal would consume TAB before the stop_edit bindings see it.
    editorComponent.setFocusTraversalKeysEnabled(false);
    // ESC should cancel editing (without committing changed value)
    editorComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel_edit");
    editorComponent.getActionMap().put("cancel_edit", new CancelEditAction());
    // TAB and SHIFT+TAB should commit editing
    editorComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "stop_edit");
    editorComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "stop_edit");
    editorComponent.getActionMap().put("stop_edit", new StopEditAction());

    // paint no border.
    editorComponent.setBorder(null);
  }

  /**
   * Listens to the delegate editor Component for focus-lost and ENTER/ACTION and calls
   * stopCellEditing to commit the changed value.
   */
  protected void installListeners() {

    // The action listener, which JTextField fires on ENTER, is attached only when the component is
    // a JTextField.
    if (editorComponent instanceof JTextField) {
      ((JTextField) editorComponent).addActionListener(new StopEditAction());
    }

    editorComponent.addFocusListener(new FocusListener() {

      public void focusGained(FocusEvent e) {
      }

      // Losing focus commits the edit rather than cancelling it.
      public void focusLost(FocusEvent e) {
        stopCellEditing();
      }
    });
  }

  @Override
  public Insets getCellInsets(XTable table, int row, int col) {
    return new Insets(0, 0, 0, 0);
  }

  /**
   * Installs the given value in the underlying delegate editor component and prepares (selectAll()).
   */
  public Component getEditorComponent(XTable ctable, T focussedElementToEdit, List<T> selectedElementsToEdit
      , Object value, boolean isSelected, int row, int column) {
    // A null value is edited as an empty string; any other non-String value throws
    // IllegalArgumentException before any state changes.
    if (value == null) {
      value = "";
    }
    if (!(value instanceof String)) {
      throw new IllegalArgumentException("Value o must be intance of String!");
    }

    this.focusedElement = focussedElementToEdit;
    // Copied into a new list, so later changes to the caller's list do not reach
    // getSelectedElements; a null list throws here.
    this.selectedElements = new ArrayList<T>(selectedElementsToEdit);

    this.editorComponent.setText((String) value);
    // With all text selected, the first typed character replaces the old value.
    editorComponent.selectAll();

    // Colors are taken only from a DefaultTableRenderer; with any other renderer the component
    // keeps whatever colors it had.
    if (ctable.getRenderer() instanceof DefaultTableRenderer) {
      DefaultTableRenderer dtr = (DefaultTableRenderer) ctable.getRenderer();
      // set background
      this.editorComponent.setBackground(dtr.getListFocusBackground());
      // set fg color
      this.editorComponent.setForeground(dtr.getListFocusForeground());
      // set cursor color
      this.editorComponent.setCaretColor(dtr.getListFocusForeground());
    }

    return editorComponent;

  }

  public void addCellEditorListener(CellEditorListener l) {
    if (!this.listeners.contains(l)) {
      this.listeners.add(l);
    }
  }

  public void cancelCellEditing() {
    fireEditingCanceled();
  }

  public Object getCellEditorValue() {
    return editorComponent.getText();
  }

  public boolean isCellEditable(EventObject anEvent) {
    return true;
  }

  public void removeCellEditorListener(CellEditorListener l) {
    this.listeners.remove(l);
  }

  public boolean shouldSelectCell(EventObject anEvent) {
    return true;
  }

  public boolean stopCellEditing() {
    // An invisible component returns without notifying listeners; either way the result is true.
    if (!editorComponent.isVisible()) {
      return true;
    }
    // commit the value...
    this.fireEditingStopped();
    return true;
  }

  private void fireEditingStopped() {
    // Each listener gets its own ChangeEvent with this editor as its source.
    for (CellEditorListener l : listeners) {
      l.editingStopped(new ChangeEvent(this));
    }

  }

  private void fireEditingCanceled() {
    for (CellEditorListener l : listeners) {
      l.editingCanceled(new ChangeEvent(this));
    }
  }

  /**
   * Used by the ESC binding to stop editing without committing any value.
   */
  public class CancelEditAction extends AbstractAction {
    final DefaultCellEditor owner;

    public CancelEditAction() {
      super();
      owner = DefaultCellEditor.this;
    }

    public void actionPerformed(ActionEvent e) {
      owner.cancelCellEditing();
    }
  }

  /**
   * Used to commit and stop editing.
   */
  public class StopEditAction extends AbstractAction {
    final DefaultCellEditor owner;

    public StopEditAction() {
      super();
      owner = DefaultCellEditor.this;
    }

    public void actionPerformed(ActionEvent e) {
      owner.stopCellEditing();
    }
  }

  public List<T> getSelectedElements() {
    return this.selectedElements;
  }

  public T getFocusedElement() {
    return this.focusedElement;
  }
}
