package com.selrenix.xtable.xtable.editor;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Component;
import java.awt.Insets;
import java.util.List;

import javax.swing.CellEditor;

/**
 * A special XTable CellEditor allowing the XTable to provide additional
 * context (like the List of elements associated with the current rows/cols).
 *
 * @param <T> Type of the underlying existingData.
 */
public interface XTableCellEditor<T> extends CellEditor {
  
  /**
   * Returns the editor component ready to be seen on the table, according
   * to the specified value.
   * 
   * @param table
   *          The underlying XTable.
   * @param primaryFocusedElement
   *          The primary focused element to edit.
   * @param selectedElements
   *          List of elements that are selected.
   * @param value
   *          Value to be edited (if a selection contains more than one element,
   *          the value of the primary focused element).
   * @param isSelected
   *          true if the edited cell is selected.
   * @param row
   *          The row of the item to edit.
   * @param column
   *          The column of the item to edit.
   * @return The component to be used for modifying the value shown 
   * on the given row/col pair.
   */
  public Component getEditorComponent(XTable table, T primaryFocusedElement, List<T> selectedElements, Object value, boolean isSelected, int row, int column);

  
  /**
   * Returns the Insets this editor should use in the given row/col.
   * @param ctable
   * @param row
   * @param col
   * @return Insets to be allocated.
   */
  public Insets getCellInsets(XTable ctable, int row, int col);
  
  /**
   * If a selection contains more than one element, this Element specifies the primary focus element only.
   */
  public T getFocusedElement();
  /**
   * List of the selected elements.
   */
  public List<T> getSelectedElements();
}
