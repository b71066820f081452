package com.selrenix.xtable.xtable;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.VolatileImage;

/**
 * Defines a table cell including its state and the image that is drawn for it. A table cell state currently contains the following things:
 * value, image, selected state, windows focus state
 */
public class CellState {

	private Object value;
	private VolatileImage image;
	private boolean selected;
	private boolean focused;
	private boolean needsRepaint = false;
	/**
	 * Images are created compatible with the default screen device.
	 */
	private GraphicsConfiguration graphicsConfig = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

	/**
	 * @return the cell image, <code>null</code> if none exists or its contents were lost
	 */
	public VolatileImage getImage() {
		// Volatile contents can be lost at any time. A null result means the image must be
		// recreated with createImage and repainted.
		if (image != null && !image.contentsLost()) {
			return image;
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param width image width
	 * @param height image height
	 */
	public void createImage(int width, int height) {
		// Replaces any previous image. A new volatile image has undefined contents until painted.
		this.image = graphicsConfig.createCompatibleVolatileImage(width, height);
	}
	
	
	/**
	 * @return a graphics object for manipulating the cell image
	 */
	public Graphics2D createGraphics() {
		// Returns null instead of throwing when createImage was never called.
		try{
		return this.image.createGraphics();
		}catch (NullPointerException ex){
			return null;
		}
	}

	public Object getValue() {
		return this.value;
	}

	public void setValue(Object newValue) {
		this.value = newValue;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	public boolean isFocused() {
		return this.focused;
	}

	public void setFocused(boolean focus) {
		this.focused = focus;
	}

	public void setNeedsRepaint(boolean imageNeedsRepaint) {
		this.needsRepaint = imageNeedsRepaint;
	}

	public boolean needsRepaint() {
		return this.needsRepaint;
	}
}
