/*
 * Moves the table's focus cell in response to keyboard commands, and may extend or clear the
 * selection. Each public move method copies the current focus and steps it through view indices of
 * the row and column mappings. It stops when isNavigable accepts a cell or an edge is reached,
 * then hands the result to moveFocus. isNavigable and moveFocus both resolve a cell through the
 * span cache first, so a cell covered by a span is judged by the cell that spans it. moveFocus is
 * the only place that changes selection and focus, and it does so before scrolling and repainting.
 */
package com.selrenix.xtable.xtable.navigation;

import com.selrenix.tools.Cell;
import com.selrenix.xtable.xtable.PositionCache;
import com.selrenix.xtable.xtable.SpanCalculator;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.mapping.IndexMapping;
import com.selrenix.xtable.xtable.selection.SelectionModel;

/**
 * A helper class for the KeyBindings of XTable.
 */
public class KeyNavigator {
  
  protected XTable table;
  protected SelectionModel selectionModel;
  /**
   * View-to-model index mappings of the table; their sizes bound every search loop below, and
   * toModelIndex feeds the span lookup.
   */
  protected IndexMapping rowAxis;
  protected IndexMapping columnAxis;
  /**
   * Span cache used to map a view cell to the cell that spans it.
   */
  protected SpanCalculator focusResolver;
  
  /**
   * Stores references taken from the table at construction time.
   */
  public KeyNavigator(XTable table) {
    this.table = table;
    this.selectionModel = table.getSelectionModel();
    this.rowAxis = table.rowConverter;
    this.columnAxis = table.colConverter;
    this.focusResolver = table.getSpanCache();
  }
  
  /**
   * Looks up the spanning cell with both the view and the model indices of the cell; when
   * findSpanningCell returns null, a new copy of the given cell is returned instead.
   */
  private Cell resolveFocus(Cell internalFocus, PositionCache posCache) {
    Cell newRealFocus = focusResolver.findSpanningCell(internalFocus.row, internalFocus.col
        , rowAxis.toModelIndex(internalFocus.row), columnAxis.toModelIndex(internalFocus.col), posCache);
    if (newRealFocus == null) {
      newRealFocus = new Cell(internalFocus);
    }
    return newRealFocus;
  }
  
  /**
   * A cell is navigable only if its resolved cell is focusable in the model, a focus exists, and
   * the resolved cell differs from the current focus. The last test makes the search loops pass
   * over cells of the span that holds the focus: with the focus on a cell spanning columns 2 to 4,
   * moving right finds that columns 3 and 4 resolve to the focus and goes on to column 5.
   */
  private boolean isNavigable(Cell newFocus) {
    Cell newRealFocus = resolveFocus(newFocus, null);
    if (!table.getModel().isCellFocusable(newRealFocus.row, newRealFocus.col)) {
      return false;
    }
    if (table.getSelectionModel().getFocus() == null) {
      return false;
    }
    if (table.getSelectionModel().getFocus().equals(newRealFocus)) {
      return false;
    }
    return true;
  }
  
  /**
   * Returns without change if the target equals the current focus or its resolved cell is not
   * focusable; otherwise adjusts the selection, sets the unresolved target as the focus, scrolls
   * to it and repaints.
   */
  private void moveFocus(Cell newFocus, boolean maintainSelectionWhenShiftPressed) {
    if (newFocus.equals(table.getSelectionModel().getFocusCopy())) {
      return;
    }

    Cell realFocus = resolveFocus(newFocus, null);
    if (!table.getModel().isCellFocusable(realFocus.row, realFocus.col)) {
      return;
    }

    // With shift, and only when a focus already exists, selectRange is called with the target's
    // row twice in ROWS mode, otherwise with its column twice.
    if (maintainSelectionWhenShiftPressed) {
      Cell oldFocus = table.getSelectionModel().getFocusCopy();
      if (oldFocus != null) {
        // select the row (row mode) or column (column mode) of the new focus
        if (table.selectionModel.getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
          table.selectionModel.selectRange(newFocus.row, newFocus.row);
        } else {
          // selection mode is column mode
          table.selectionModel.selectRange(newFocus.col, newFocus.col);
        }
      }

    } else { // shift is not pressed
      // if there is no old focus just set the new one (no need to exchange
      // selection...)
      Cell oldFocus = table.getFocusCell();
      // Without shift, the selection is cleared only when the move leaves the current row (ROWS
      // mode) or the current column (any other mode), so moving along the same row in ROWS mode
      // keeps it.
      if (oldFocus != null) {
        if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
          if (newFocus.row != table.getFocusCell().row) {
            table.getSelectionModel().clearSelection();
          }
        } else {
          // is column mode
          if (newFocus.col != table.getFocusCell().col) {
            table.getSelectionModel().clearSelection();
          }
        }
      }
    }

    table.getSelectionModel().setFocus(newFocus);
    table.scrollToFocus();
    table.repaint();
  }

  /**
   * Moves the focus to the next navigable cell (does not apply any selection after moving).
   */
  public void moveToNextCell() {
    if (table.getSelectionModel().getFocusCopy() == null) {
      return;
    }
    // Working copy, so the search loop never changes the stored focus.
    Cell newFocus = new Cell(table.getSelectionModel().getFocusCopy());

    // Steps left to right and wraps to column 0 of the next row: in a 3x4 table, focus (0,3)
    // becomes (1,0). At (2,3) the step is undone and the loop ends on the last cell, which is
    // taken without an isNavigable test; moveFocus then returns because nothing changed or the
    // cell is not focusable.
    do {
      newFocus.col++;
      // is constrained by col-size
      if (newFocus.col >= columnAxis.getSize()) {
        // try to move to next row, zero'ing the col, if not already at last
        // row
        if (newFocus.row < rowAxis.getSize() - 1) {
          newFocus.col = 0;
          newFocus.row++;
        } else {
          // revert last change of col (=prevent moving)
          // since is already on last cell (last row, last col).
          newFocus.col--;
        }
      }
    } while (!((newFocus.row == rowAxis.getSize() - 1) && (newFocus.col == columnAxis.getSize() - 1))
        && !isNavigable(newFocus));
    moveFocus(newFocus, false);

  }

  /**
   * Moves the focus to the previous navigable cell (does not apply any selection after moving).
   */
  public void moveToPreviousCell() {
    if (table.getSelectionModel().getFocusCopy() == null) {
      return;
    }
    Cell newFocus = new Cell(table.getSelectionModel().getFocusCopy());

    // Mirrors moveToNextCell backwards, wrapping from column 0 to the last column of the previous
    // row and ending at (0,0) at the latest.
    do {
      newFocus.col--;
      // is constrained by col-size
      if (newFocus.col < 0) {
        // try to move to previous row, setting the col to the last one, if not already at
        // first row
        if (newFocus.row > 0) {
          newFocus.col = columnAxis.getSize() - 1;
          newFocus.row--;
        } else {
          // revert last change of col (=prevent moving)
          // since is already on first cell (first row, first col).
          newFocus.col++;
        }
      }
       
    } while (!((newFocus.row == 0) && (newFocus.col == 0)) && !isNavigable(newFocus));

    moveFocus(newFocus, false);

  }

  /**
   * Moves the focus to the next navigable cell to the right (applies selection after moving -if #shiftPressedtoSelect).
   * @param shiftPressedToSelect
   */
  public void moveRight(boolean shiftPressedToSelect) {
    if (table.getSelectionModel().getFocusCopy() == null) {
      return;
    }
    Cell newFocus = new Cell(table.getSelectionModel().getFocusCopy());

    // Stops at the first navigable cell to the right or at the last column, which is not tested
    // here; if that column is not focusable, moveFocus leaves the focus unchanged.
    do {
      newFocus.col++;
      if (newFocus.col >= columnAxis.getSize()) {
        newFocus.col = columnAxis.getSize() - 1;
      }
    } while (newFocus.col != columnAxis.getSize() - 1 && !isNavigable(newFocus));

    moveFocus(newFocus, shiftPressedToSelect);

  }

  /**
   * Moves the focus to the next navigable cell to the left (applies selection after moving -if #shiftPressedtoSelect).
   * @param shiftPressedToSelect
   */
  public void moveLeft(boolean shiftPressedToSelect) {
    if (table.getSelectionModel().getFocusCopy() == null) {
      return;
    }
    Cell newFocus = new Cell(table.getSelectionModel().getFocusCopy());

    // Same search as moveRight, towards column 0.
    do {
      newFocus.col--;
      if (newFocus.col < 0) {
        newFocus.col = 0;
      }
    } while (newFocus.col != 0 && !isNavigable(newFocus));

    moveFocus(newFocus, shiftPressedToSelect);

  }

  /**
   * Moves the focus to the upper navigable cell (applies selection after moving -if #shiftPressedtoSelect).
   * @param shiftPressedToSelect
   */
  public void moveUp(boolean shiftPressedToSelect) {
    if (table.getSelectionModel().getFocusCopy() == null) {
      return;
    }
    Cell newFocus = new Cell(table.getSelectionModel().getFocusCopy());

    // Same search as moveRight, towards row 0.
    do {
      newFocus.row--;
      if (newFocus.row < 0) {
        newFocus.row = 0;
      }
    } while (newFocus.row != 0 && !isNavigable(newFocus));

    moveFocus(newFocus, shiftPressedToSelect);

  }

  /**
   * Moves the focus to the lower navigable cell (applies selection after moving -if #shiftPressedtoSelect).
   * @param shiftPressedToSelect
   */
  public void moveDown(boolean shiftPressedToSelect) {
    if (table.getSelectionModel().getFocusCopy() == null) {
      return;
    }
    Cell newFocus = new Cell(table.getSelectionModel().getFocusCopy());

    // Same search as moveRight, towards the last row.
    do {
      newFocus.row++;
      if (newFocus.row >= rowAxis.getSize()) {
        newFocus.row = rowAxis.getSize() - 1;
      }
    } while (newFocus.row != rowAxis.getSize() - 1 && !isNavigable(newFocus));

    moveFocus(newFocus, shiftPressedToSelect);

  }

  /**
   * Moves the focus to the last navigable row of the current column, searching upwards from the
   * bottom (applies selection after moving -if #shiftPressedtoSelect).
   * @param shiftPressedToSelect
   */
  public void moveToColumnBottom(boolean shiftPressedToSelect) {
    if (table.getSelectionModel().getFocusCopy() == null) {
      return;
    }
    Cell newFocus = new Cell(table.getSelectionModel().getFocusCopy());

    // Starts one past the last row, so the first row tested is the last one. Row 0 is taken
    // without a test: with 5 rows the search tests 4, 3, 2 and 1, then stops at 0. The search also
    // stops at the focus itself, so a focus already at the edge stays.
    newFocus.row = rowAxis.getSize();
    do {
      newFocus.row--;
      if (newFocus.row <= 0) {
        newFocus.row = 0;
        break;
      }
    } while (!isNavigable(newFocus) && !newFocus.equals(table.getSelectionModel().getFocus()));

    moveFocus(newFocus, shiftPressedToSelect);

  }

  /**
   * Moves the focus to the last navigable column of the current row, searching leftwards from the
   * right edge (applies selection after moving -if #shiftPressedtoSelect).
   * @param shiftPressedToSelect
   */
  public void moveToRowEnd(boolean shiftPressedToSelect) {
    if (table.getSelectionModel().getFocusCopy() == null) {
      return;
    }
    Cell newFocus = new Cell(table.getSelectionModel().getFocusCopy());

    // Starts one past the last column and searches leftwards; column 0 is taken without a test,
    // and the search stops at the focus itself.
    newFocus.col = columnAxis.getSize();
    do {
      newFocus.col--;
      if (newFocus.col <= 0) {
        newFocus.col = 0;
        break;
      }
    } while (!isNavigable(newFocus) && !newFocus.equals(table.getSelectionModel().getFocus()));

    moveFocus(newFocus, shiftPressedToSelect);

  }

  /**
   * Moves the focus to the first navigable cell in current row (applies selection after moving -if #shiftPressedtoSelect).
   * @param shiftPressedToSelect
   */
  public void moveToRowStart(boolean shiftPressedToSelect) {
    if (table.getSelectionModel().getFocusCopy() == null) {
      return;
    }
    Cell newFocus = new Cell(table.getSelectionModel().getFocusCopy());

    // Tests columns from 0 rightwards; the last column is taken without a test. With 4 columns,
    // columns 0, 1 and 2 are tested before the loop breaks at 3. The search stops at the focus
    // itself, so a focus already in column 0 stays.
    newFocus.col = 0;
    while (!isNavigable(newFocus) && !newFocus.equals(table.getSelectionModel().getFocus())) {
      newFocus.col++;
      if (newFocus.col >= table.colConverter.getSize() - 1) {
        newFocus.col = table.colConverter.getSize() - 1;
        break;
      }
    }

    moveFocus(newFocus, shiftPressedToSelect);

  }
  
  /**
   * Moves the focus to the first navigable cell in current column (applies selection after moving -if #shiftPressedtoSelect).
   * @param shiftPressedToSelect
   */
  public void moveToColumnTop(boolean shiftPressedToSelect) {
    if (table.getSelectionModel().getFocusCopy() == null) {
      return;
    }
    Cell newFocus = new Cell(table.getSelectionModel().getFocusCopy());

    // Tests rows from 0 downwards; the last row is taken without a test, and the search stops at
    // the focus itself.
    newFocus.row = 0;
    while (!isNavigable(newFocus) && !newFocus.equals(table.getSelectionModel().getFocus())) {
      newFocus.row++;
      if (newFocus.row >= table.rowConverter.getSize() - 1) {
        newFocus.row = table.rowConverter.getSize() - 1;
        break;
      }
    }

    moveFocus(newFocus, shiftPressedToSelect);

  }
}
