/*
 * Implements the XTable DropPolicy so the table can ask whether a drag may start, whether a drop
 * may land at an index, and which indices are selected. getSelectedIndices answers by forwarding
 * to getDragIndices, so both calls share one source for the index list.
 */
package com.selrenix.xtable.demo;

import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DropPolicy;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class DragHandler implements DropPolicy
{
  @Override
  public boolean canAcceptDrop(XTable table, int targetIndex, Point mousePoint)
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public ArrayList<Integer> getDragIndices(XTable sender)
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public boolean canDragFrom(XTable table, int orientation, int targetIndex, Point mousePointInComponent)
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public boolean canDropAt(XTable table, int targetIndex, Point mousePoint)
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Hands back the same list getDragIndices builds, typed as a raw List to match the DropPolicy
   * signature.
   */
  @Override
  public List getSelectedIndices(XTable table)
  {
    return getDragIndices(table);
  }
}
