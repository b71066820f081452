/*
 * Turns a mouse position into a drop index, meaning the gap between rows or columns where dragged
 * items would land; orientation 1 means rows and any other value columns. When live drag is on for
 * the current orientation, calculateDropIndex uses the dragged-cell calculation; otherwise it uses
 * the plain row or column calculation. Results are clamped to the model's drop index limits. The
 * row path also asks the model which positions are allowed. The dragged-cell path asks the table's
 * drop handler and may fall back to the current drop index.
 */
package com.selrenix.xtable.xtable.dragdrop;

import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DnDInfoContext;

import java.awt.Point;

/**
 * Helper class to calculate the drop indices within the XTable.
 */
public class DropIndexCalculator {

  
  /**
   * Calculates the position of the drop indicator line according to the given point. 
   * @param table XTable to calculate the drop index for.
   * @param mousePoint Mouse position on the table.
   * @param dnDInfoContext Special dnd-specific information
   * 
   * @return Drop index within the table.
   */
  public int calculateDropIndex(XTable table, Point mousePoint, DnDInfoContext dnDInfoContext) {
    // orientation 0: column drag, 1: row drag
    if (table.getDragOrientation() == XTable.HORIZONTAL_DRAG 
        && table.isLiveColumnDrag() || (table.getDragOrientation() == XTable.VERTICAL_DRAG 
        && table.isLiveRowDrag())) {
      // In live drag the dragged cell is shown at the mouse, so its extent, not the raw mouse
      // point, decides the index.
      return calculateDraggedCellDropIndex(table, mousePoint, dnDInfoContext);
    } else {
      return calculateDropIndexByOrientation(table, mousePoint, dnDInfoContext);
    }
  }

  /**
  * Calculates the index for the current drag orientation.
  * Calls calculateColumnDropIndex() or calculateRowDropIndex respectively.
  * 
  * @see #calculateColumnDropIndex(XTable, Point, DnDInfoContext) for column orientation drops.
  * @see #calculateRowDropIndex(XTable, Point, DnDInfoContext) for row orientation drops.
  * 
  * @return The drop index.
  */
 public int calculateDropIndexByOrientation(XTable table, Point mousePoint, DnDInfoContext dnDInfoContext) {
   // Any orientation other than 1 is treated as a column drag.
   if (table.getDragOrientation() == XTable.VERTICAL_DRAG) {
     return calculateRowDropIndex(table, mousePoint, dnDInfoContext);
   } else {
     return calculateColumnDropIndex(table, mousePoint, dnDInfoContext);
   }
 }
  
  /**
   * Calculates the position of the drop indicator line according to the given point.
   * If the point lies in the right half of the column under the mouse, the result denotes the
   * position to the right of that column, otherwise the position to its left.
   * The result is limited to the range allowed by the model.
   *  
   * @param table XTable to calculate the drop index for.
   * @param mousePoint Mouse position on the table to get the x-value from for calculating.
   * @param dnDInfoContext Special dnd-specific information
   * @return Drop index adjacent to the mouse's x-value.
   */
  public int calculateColumnDropIndex(XTable table, Point mousePoint, DnDInfoContext dnDInfoContext) {
    // The unscrolled point is compared with getColX, while getColumnAt receives the original
    // point.
    Point mouseInTable = table.toUnscrolledPoint(mousePoint);
    int col = table.getColumnAt(mousePoint);
    // A column below the minimum returns the minimum, and one at or beyond the maximum returns the
    // maximum, before the half-width test can shift the index.
    if (col <  table.getModel().getMinColumnDropIndex()) {
      return table.getModel().getMinColumnDropIndex();
    } else if (col >= table.getModel().getMaxColumnDropIndex()) {
      return table.getModel().getMaxColumnDropIndex();
    }
    
    int colWidth = table.getModel().getColumnWidth(table.colConverter.toModelIndex(col));
    int colStartX = table.getColX(col);
    
    // The right half moves the gap past the column: with colStartX 100 and width 40, x 125 is
    // beyond 120 and yields col + 1, while x 120 keeps col.
    if (mouseInTable.x > colStartX + (colWidth/2)) {
      col++;
    }
    
    return col;
  }
  
  /**
   * Calculates the position of the drop indicator line according to the given point.
   * @param table XTable to calculate the drop index for.
   * @param mousePoint Mouse position on the table to get the y-value from for calculating.
   * @param dnDInfoContext Special dnd-specific information
   * @return Drop index in the table.
   */
  public int calculateRowDropIndex(XTable table, Point mousePoint, DnDInfoContext dnDInfoContext) {
    Point mouseInTable = table.toUnscrolledPoint(mousePoint);

    int minRow = table.getModel().getMinRowDropIndex();
    int maxRow = table.getModel().getMaxRowDropIndex();

    // The row under the mouse gives two candidates, the gap above it and the gap below it; row 3
    // gives 3 and 4.
    int insertPosBeforeMouse = table.getRowAt(mousePoint);
    int insertPosAfterMouse = insertPosBeforeMouse + 1;

    // range limitation
    insertPosBeforeMouse = Integer.max(insertPosBeforeMouse, minRow);
    // Both candidates are clamped into [minRow, maxRow] before the search, so the loops below
    // start inside that range.
    insertPosAfterMouse = Integer.min(insertPosAfterMouse, maxRow);

    // move both positions to the nearest positions the model allows dropping at
    while (insertPosBeforeMouse > minRow && !table.getModel().isRowDropPositionAllowed(insertPosBeforeMouse, dnDInfoContext)) {
      // Each loop walks away from the mouse until the model allows the position or the range end
      // is reached; the end position is kept even if the model does not allow it.
      insertPosBeforeMouse--;
    }
    while (insertPosAfterMouse < maxRow  && !table.getModel().isRowDropPositionAllowed(insertPosAfterMouse, dnDInfoContext)) {
      insertPosAfterMouse++;
    }

    // the line of an insertion position is shown at the top of the row with that index
    int yOfInsertPosBeforeMouse = table.getRowY(insertPosBeforeMouse);
    // border case for the bottom border of all rows 
    int yOfInsertPosAfterMouse =
        insertPosAfterMouse == maxRow ? table.getRowY(maxRow -1) + table.getModel().getRowHeight(table.rowConverter.toModelIndex(maxRow -1)) : table.getRowY(insertPosAfterMouse);

    // Distances are measured to the line at the top of each candidate row; for maxRow the bottom
    // edge of row maxRow - 1 is used, which is its y plus its height.
    int yDistOfMouseToPositionBefore = Math.abs(mouseInTable.y - yOfInsertPosBeforeMouse);
    int yDistOfMouseToPositionAfter = Math.abs(mouseInTable.y - yOfInsertPosAfterMouse);

    // Ties go to the later position, so a mouse exactly halfway returns insertPosAfterMouse.
    if (yDistOfMouseToPositionBefore < yDistOfMouseToPositionAfter) {
      return insertPosBeforeMouse;
    } else {
      return insertPosAfterMouse;
    }
  }
  
  /**
   * Calculates the drop index for the current drag orientation while the dragged cell is shown
   * at the mouse position, taking the size of the dragged cell into account.
   * 
   * @see #calculateColumnDropIndex(XTable, Point, DnDInfoContext) for column orientation drops.
   * @see #calculateRowDropIndex(XTable, Point, DnDInfoContext) for row orientation drops.
   * 
   * @return The drop index, or the current drop index if the drop policy rejects the new one.
   */
  public int calculateDraggedCellDropIndex(XTable table, Point mousePoint, DnDInfoContext dnDInfoContext) {
    
    // Center point of the dragged cell.
    Point draggedCellCenter = new Point();
    // The dragged cell's center is the mouse point plus the table's mouse-to-cell offset,
    // converted to unscrolled coordinates to match getRowY and getColX.
    draggedCellCenter.setLocation(mousePoint);
    draggedCellCenter.translate(table.getMouseCellOffset().x, table.getMouseCellOffset().y);
    draggedCellCenter = table.toUnscrolledPoint(draggedCellCenter);
    
    int targetPos;
    
    
    // Row calculation ------------------------------- 
    if (table.getDragOrientation() == XTable.VERTICAL_DRAG) {
      // The drag source index is a view index; its model index gives the dragged row's height.
      int dragSourceIndexModel = table.rowConverter.toModelIndex(table.getDragSourceIndex());
      int halfSizeDragSource = table.getModel().getRowHeight(dragSourceIndexModel) / 2;
      
      // The dragged row spans its center plus or minus half its height: height 20 and center y 105
      // give borders 95 and 115. The rows under those borders are looked up after converting back
      // to scrolled coordinates.
      int upperBorderY = draggedCellCenter.y - halfSizeDragSource;
      int lowerBorderY =  draggedCellCenter.y + halfSizeDragSource;
      
      int indexOfUpperBorderCell = table.getRowAtDragged(table.toScrolledPoint(new Point(0, upperBorderY)));
      int indexOfLowerBorderCell = table.getRowAtDragged(table.toScrolledPoint(new Point(0, lowerBorderY)));
      
      // Situation: Both borders in the same row cell; choose the nearer border.
      if (indexOfLowerBorderCell == indexOfUpperBorderCell && (indexOfLowerBorderCell != table.rowConverter.getSize()-1)) {
        // Both borders lie in one row that is not the last, so the index becomes that row or the
        // next one, whichever edge is nearer to the dragged center.
        int distanceToTop = draggedCellCenter.y - table.getRowY(indexOfLowerBorderCell);
        int distanceToBottom = table.getRowY(indexOfLowerBorderCell +1) - draggedCellCenter.y;
        // If the next row is the dragged one, add its height to the distance to the bottom.
        if (indexOfLowerBorderCell +1 == table.getDragSourceIndex()) {
          // When the following row is the drag source, its height is added to the distance to the
          // bottom edge, which favors the gap above.
          distanceToBottom += table.getModel().getRowHeight(dragSourceIndexModel);
        }
        if (distanceToTop < distanceToBottom) {
          targetPos = indexOfLowerBorderCell;  
        } else {
          targetPos = indexOfLowerBorderCell +1;
        }
      } else {
        // default case: the borders are within two different row indices.
        if (indexOfUpperBorderCell < table.getModel().getMinRowDropIndex()-1) { // Allow top inserting.
          // An upper border above the droppable range becomes minimum - 1, so the top gap can be
          // chosen; this can be -1, and then that row's height is taken as 0.
          indexOfUpperBorderCell = table.getModel().getMinRowDropIndex()-1;
        }
        if (indexOfLowerBorderCell < 0) { // allow bottom inserting
          // A negative lower index is treated as the last row.
          indexOfLowerBorderCell = table.rowConverter.getSize() -1;
        }
        // last-row-edge case, bottom is considered the last row.
        if (indexOfLowerBorderCell >= table.rowConverter.getSize()) {
          // A lower border at or beyond the row count gives the gap after the last row.
          targetPos = table.rowConverter.getSize();  
        } else {
          int heightUpperBorderCell = indexOfUpperBorderCell >= 0 ? table.getModel().getRowHeight(table.rowConverter.toModelIndex(indexOfUpperBorderCell)) : 0;
          int heightLowerBorderCell = table.getModel().getRowHeight(table.rowConverter.toModelIndex(indexOfLowerBorderCell));
          
          // compare the borders of the dragged cell with the centers of the underlying cells
          int centerOfUpperBorderUnderlyingCell = (int) ((table.getRowY(indexOfUpperBorderCell) + 0.5f * heightUpperBorderCell));
          int centerOfLowerBorderUnderlyingCell = (int) ((table.getRowY(indexOfLowerBorderCell) + 0.5f * heightLowerBorderCell));
          // If the top border of the dragged cell is above the center of the row it lies in, the
          // gap above that row is chosen. Otherwise, if the bottom border is past the center of
          // its row, the gap below is chosen. If neither holds, the current drop index is kept.
          if (upperBorderY < centerOfUpperBorderUnderlyingCell) {
            targetPos = indexOfUpperBorderCell;
          } else if (lowerBorderY > centerOfLowerBorderUnderlyingCell) {
            targetPos = indexOfLowerBorderCell +1;
          } else { // keep the current drop index
            targetPos = table.getDropIndex();
          }
        }
      }
      
      // limit to the allowed range.
      if (targetPos < table.getModel().getMinRowDropIndex()) {
        // Clamped from getMinRowDropIndex up to the view row count.
        targetPos = table.getModel().getMinRowDropIndex();
      }
      if (targetPos > table.rowConverter.getSize()) {
        targetPos = table.rowConverter.getSize();
      }
      
    // Column calculation ------------------
    } else { // column case
      // The column case mirrors the row case on the x axis; here leftBorderX and rightBorderX
      // hold the left and right x borders of the dragged column.
      int dragSourceIndexModel = table.colConverter.toModelIndex(table.getDragSourceIndex());
      int halfSizeDragSource = table.getModel().getColumnWidth(dragSourceIndexModel) / 2;
      
      int leftBorderX = draggedCellCenter.x - halfSizeDragSource;
      int rightBorderX =  draggedCellCenter.x + halfSizeDragSource;
      
      int indexOfLeftBorderCell = table.getColumnAtDragged(table.toScrolledPoint(new Point(leftBorderX, 0)));
      int indexOfRightBorderCell = table.getColumnAtDragged(table.toScrolledPoint(new Point(rightBorderX, 0)));
      
      // Situation: Both borders in the same column cell; choose the nearer border.
      if (indexOfRightBorderCell == indexOfLeftBorderCell && (indexOfRightBorderCell != table.colConverter.getSize()-1)) {
        // Same nearer-edge choice as for rows, using the left and right edges of the column.
        int distanceToLeft = draggedCellCenter.x - table.getColX(indexOfRightBorderCell);
        int distanceToRight = table.getColX(indexOfRightBorderCell +1) - draggedCellCenter.x;
        // If the next column is the dragged one, add its width to the distance to the right border.
        if (indexOfRightBorderCell +1 == table.getDragSourceIndex()) {
          distanceToRight += table.getModel().getColumnWidth(dragSourceIndexModel);
        }
        if (distanceToLeft < distanceToRight) {
          targetPos = indexOfRightBorderCell;  
        } else {
          targetPos = indexOfRightBorderCell +1;
        }
      } else {
        // default case: the borders are within two different column indices.
        if (indexOfLeftBorderCell < table.getModel().getMinColumnDropIndex()-1) { // Allow left inserting.
          indexOfLeftBorderCell = table.getModel().getMinColumnDropIndex()-1;
        }
        if (indexOfRightBorderCell < 0) { // allow right inserting
          indexOfRightBorderCell = table.colConverter.getSize() -1;
        }
        // last-column-edge case.
        if (indexOfRightBorderCell >= table.colConverter.getSize()) {
          targetPos = table.colConverter.getSize();  
        } else {
          int widthLeftBorderCell = indexOfLeftBorderCell >= 0 ? table.getModel().getColumnWidth(table.colConverter.toModelIndex(indexOfLeftBorderCell)) : 0;
          int widthRightBorderCell = table.getModel().getColumnWidth(table.colConverter.toModelIndex(indexOfRightBorderCell));
          
          // compare the borders of the dragged cell with the centers of the underlying cells
          int centerOfLeftBorderUnderlyingCell = (int) ((table.getColX(indexOfLeftBorderCell) + 0.5f * widthLeftBorderCell));
          int centerOfRightBorderUnderlyingCell = (int) ((table.getColX(indexOfRightBorderCell) + 0.5f * widthRightBorderCell));
          // Same center comparisons as for rows, against the centers of the columns under the left
          // and right borders.
          if (leftBorderX < centerOfLeftBorderUnderlyingCell) {
            targetPos = indexOfLeftBorderCell;
          } else if (rightBorderX > centerOfRightBorderUnderlyingCell) {
            targetPos = indexOfRightBorderCell +1;
          } else { // keep the current drop index
            targetPos = table.getDropIndex();
          }
        }
      }
      
      // limit to the allowed range.
      if (targetPos < table.getModel().getMinColumnDropIndex()) {
        // Clamped from getMinColumnDropIndex up to the view column count.
        targetPos = table.getModel().getMinColumnDropIndex();
      }
      if (targetPos > table.colConverter.getSize()) {
        targetPos = table.colConverter.getSize();
      }
      
    }
    
    // The table's drop handler has the final say; a rejected index leaves the current drop index
    // in place.
    if (table.getDndHandler().isValidDropPosition(table, targetPos, mousePoint)) {
      return targetPos;
    } else {
      return table.getDropIndex();    
    }
  }
  
}
