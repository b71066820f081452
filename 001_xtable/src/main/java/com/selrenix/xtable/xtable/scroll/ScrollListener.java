/*
 * This is the single callback that ScrollHandler implements to repaint and notify the scroll bars.
 */
package com.selrenix.xtable.xtable.scroll;

/**
 * Notified whenever the scroll position of the table changes.
 */
public interface ScrollListener
{
    public void scrolled(ScrollEvent e);
}
