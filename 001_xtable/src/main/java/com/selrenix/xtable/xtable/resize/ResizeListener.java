/*
 * Two callbacks: one during a resize and one after it ends.
 */
package com.selrenix.xtable.xtable.resize;

public interface ResizeListener
{
    public void resizing(ResizeEvent e);
    public void resized(ResizeEvent e);
}
