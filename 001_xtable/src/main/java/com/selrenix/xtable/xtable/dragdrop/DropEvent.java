/*
 * Event carrying a drag's orientation, drop index and mouse position in public mutable fields,
 * with the given object as its source.
 */
package com.selrenix.xtable.xtable.dragdrop;

import java.awt.Point;
import java.util.EventObject;

/**
 * Such an instance is fired by the dragdrop feature of the XTable, and informs listeners about
 * changes during dropping.
 */
public class DropEvent extends EventObject {
  
  /** Orientation of the drag (0 = column, 1 = row). */
  public int orientation;
  /** Current drop index. */
  public int dropIndex;
  /** Current position of the mouse. */
  public Point mousePosition;
  
  /**
   * The dropTargetIndex argument is stored in dropIndex; EventObject rejects a null source with
   * IllegalArgumentException.
   */
  public DropEvent(int orientation, int dropTargetIndex, Point mousePosition, Object source) {
    super(source);
    this.orientation = orientation;
    this.dropIndex = dropTargetIndex;
    this.mousePosition = mousePosition;
  }

}
