/*
 * Callbacks for drop-target updates: the pointer moved within the same drop index, or the drop
 * index changed.
 */
package com.selrenix.xtable.xtable.dnd;

public interface DropListener {
    public void onDropMoved(DropEvent event);
    public void onDropChanged(DropEvent event);
}
