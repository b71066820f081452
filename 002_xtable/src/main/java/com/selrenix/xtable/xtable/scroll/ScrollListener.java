package com.selrenix.xtable.xtable.scroll;

/**
 * ScrollHandler implements this by repainting and notifying the header models.
 */
public interface ScrollListener {

    /**
     * Observed event that gets fired when the table has been scrolled.
     * 
     * @param event
     */
    public void scrolled(ScrollEvent event);
}
