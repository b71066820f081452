package com.selrenix.xtable.xtable.dragdrop;

/**
 * Listener fired by the XTables drag and drop process.
 * Used to support live-repaint of the XTable.
 */
public interface DropListener {
  /**
   * Called when the drop position changed.
   * @param event Event containing the current context and information of the drag'n'drop process.
   */
  public void dropPositionChanged(DropEvent event);
  /**
   * Called when the drop indicator needs to be updated.
   * @param event Event containing the current context and information of the drag'n'drop process.
   */
  public void dropIndicatorUpdated(DropEvent event);
}
