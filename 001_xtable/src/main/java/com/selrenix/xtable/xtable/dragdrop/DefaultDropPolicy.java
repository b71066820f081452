/*
 * Drop policy that accepts every drop target, move and drop position. The indices it drags are
 * whatever the table's selection model reports as selected.
 */
package com.selrenix.xtable.xtable.dragdrop;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Point;
import java.util.List;

/**
 *  Default Implementation of the {@link DropPolicy}-Interface, that allows any dnD-interactions.
 */
public class DefaultDropPolicy implements DropPolicy {

  @Override
  public boolean isDropTargetAllowed(XTable table, int targetIndex, Point mousePoint) {
    return true;
  }

  @Override
  public List<Integer> getDraggedIndices(XTable table) {
    // Read from the selection model at the time of the call, so the list reflects the selection at
    // that moment.
    return table.getSelectionModel().getSelectedIndices();
  }

  @Override
  public boolean isMoveAllowed(XTable table, int orientation, int sourceIndex, Point mousePointInComponent) {
    return true;
  }

  @Override
  public boolean isValidDropPosition(XTable table, int targetIndex, Point mousePoint) {
    return true;
  }

  

}
