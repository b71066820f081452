/*
 * Supplies a single value, or a list of values, for a row and column.
 */
package com.selrenix.xtable.xtable.editor;

import java.util.List;

/**
 * Interface for classes that provide values for cells.
 */
public interface CellValueProvider<T> {
  
  public T getValueAt(int row, int col);

  public List<T> getValuesAt(int row, int col);
}
