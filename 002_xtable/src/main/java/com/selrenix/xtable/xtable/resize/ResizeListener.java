package com.selrenix.xtable.xtable.resize;

/**
 * This listener requires two methods that reveal the stages of a resize
 * operation on the table. It is implemented by {@link ResizeHandler}.
 */
public interface ResizeListener {

    /**
     * This new Size event informs you, that a row or column has been resized.
     * 
     * @param event
     */
    public void sizeChanged(ResizeEvent event);

    /**
     * The sizeSettled event is fired when a resize operation has settled.
     * 
     * @param event
     */
    public void sizeSettled(ResizeEvent event);
}
