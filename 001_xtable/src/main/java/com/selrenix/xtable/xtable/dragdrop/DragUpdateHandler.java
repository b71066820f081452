/*
 * Recomputes the drop index when the table scrolls during a drag, because scrolling can bring a
 * different row or column under a mouse that has not moved. It reuses the table's last drag mouse
 * position and its drop calculator, passing null as the DnD context.
 */
package com.selrenix.xtable.xtable.dragdrop;

import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.scroll.ScrollEvent;
import com.selrenix.xtable.xtable.scroll.ScrollListener;

import java.awt.Point;

/** 
 * A callback class that is fired during scrolling while dragging.
 * It recalculates the drop index, since scrolling may change the cell under the mouse
 * without a mouse move.
 */
public class DragUpdateHandler implements ScrollListener {

  private XTable table;

  public DragUpdateHandler(XTable table) {
    this.table = table;
  }

  @Override
  public void scrolled(ScrollEvent event) {

    // only if a drag is in progress
    if (table.isDragging()) {
      Point mousePos = table.getLastMousePosition();
      // calculate the current dropIndex from the mouse position for later comparison
      int newDropIndex = table.getDndCalculator().calculateDropIndex(table, mousePos,null);
      // if not already the case
      if (table.getDropIndex() != newDropIndex) {
        // set this index
        table.setDropIndex(newDropIndex);
        // A changed index is stored on the table before an event for it is passed to
        // fireDropPositionChanged.
        DropEvent ev = new DropEvent(table.getDragOrientation(), newDropIndex, mousePos, table);
        table.fireDropPositionChanged(ev);

      } else {
        // With an unchanged index, an event goes to fireDropIndicatorUpdated only if the table's drag mouse
        // position differs from the one read at the start of this method.
        if (!table.getLastMousePosition().equals(mousePos)) {
          table.setLastMousePosition(mousePos);
          DropEvent ev = new DropEvent(table.getDragOrientation(), newDropIndex, mousePos, table);
          table.fireDropIndicatorUpdated(ev);
        }
      }
    }
  }
}
