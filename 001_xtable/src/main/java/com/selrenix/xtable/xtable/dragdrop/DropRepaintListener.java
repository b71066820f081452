/*
 * Repaints the table on every drop position change. On drop indicator updates, it repaints only
 * while live dragging is enabled for the current drag orientation.
 */
package com.selrenix.xtable.xtable.dragdrop;

import com.selrenix.xtable.xtable.XTable;

/**
 * A helper class to update the display while dragging cells and live column or live row drag mode is enabled. 
 */
public class DropRepaintListener implements DropListener {
  private XTable table;

  
  /**
   * Default constructor.
   * @param table Table to repaint.
   */
  public DropRepaintListener(XTable table) {
    this.table = table;
  }

  @Override
  public void dropIndicatorUpdated(DropEvent event) {
    // orientation 0: column drag, 1: row drag
    if (table.getDragOrientation() == XTable.HORIZONTAL_DRAG 
        && table.isLiveColumnDrag() || (table.getDragOrientation() == XTable.VERTICAL_DRAG 
        && table.isLiveRowDrag())) {
      // The condition reads as (column orientation and live column drag) or (row orientation and
      // live row drag).
      table.repaint();      
    }
  }

  @Override
  public void dropPositionChanged(DropEvent event) {
    table.repaint();
  }

}
