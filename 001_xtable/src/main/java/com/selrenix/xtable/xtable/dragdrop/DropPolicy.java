package com.selrenix.xtable.xtable.dragdrop;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Point;
import java.util.List;

/**
 * Encapsulates drop policies for specialized subclasses.
 * The default implementation is {@link DefaultDropPolicy}.
 */
public interface DropPolicy {
  
  /**
   * Returns, if an index determines a valid drop position within the given Table.
   * @param table The table to check.
   * @param index Index of the position (in the table!)
   * @param mousePoint Points to the position, the mouse currently hovers over the table.
   * @return <code>true</code> if the index determines a valid drop position.
   */
  public boolean isValidDropPosition(XTable table, int index, Point mousePoint);
  
  /**
   * Returns, if a move within the table is allowed. 
   * @param table The table to check.
   * @param orientation Orientation of the drag.
   * @param index Index of the source position (in the table!)
   * @param mousePointInComponent Points to the position, the mouse currently hovers over the table.
   * @return <code>true</code> if the move is allowed.
   */
  public boolean isMoveAllowed(XTable table, int orientation, int index, Point mousePointInComponent);
  
  /**
   * Returns, if an index determines a valid drop target within the given table.
   * @param table The table to check.
   * @param targetIndex Index of the position (in the table!)
   * @param mousePoint Points to the position, the mouse currently hovers over the table.
   * @return <code>true</code> if the index determines a valid drop target.
   */
  public boolean isDropTargetAllowed(XTable table, int targetIndex, Point mousePoint);
  
  /**
   * Returns the indices to be dragged.
   * @param table The table to check.
   * @return A List of Indices to be dragged. 
   */
  public List<Integer> getDraggedIndices(XTable table);
  
}
