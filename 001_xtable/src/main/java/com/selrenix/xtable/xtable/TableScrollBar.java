/*
 * Scroll bar for one axis of an XTable, driven by its own TableScrollModel. It listens to that
 * model and to resizes of the table, and on either one it recomputes whether it should be shown.
 * Forced visibility wins over forced hiding; otherwise the bar shows when the content is larger
 * than the view and hides when it is smaller.
 */
package com.selrenix.xtable.xtable;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TableScrollBar extends JScrollBar
        implements ComponentListener, ChangeListener {

    private boolean forceVisible = false;
    private boolean forceHidden = false;

    private TableScrollModel model;

    public TableScrollBar(XTable table, int orientation) {
        super(orientation);
        model = new TableScrollModel(table, orientation);
        // getScrollModel casts the current model back, so replacing it with another kind of model
        // makes that call throw a ClassCastException.
        this.setModel(model);
        model.addChangeListener(this);
        table.addComponentListener(this);
    }

    /**
     * Setting this to true will force the scroll bar to always be shown.
     *
     * @param visible True the scroll bar is always rendered
     */
    public void setForceVisible(boolean visible) {
        this.forceVisible = visible;
    }

    /**
     * Determine whether this scroll bar is forced to be always hidden. This is exactly opposite of setForceVisible(true)
     *
     * @see #setForceVisible(boolean)
     */
    public boolean isForceHidden() {
        return forceHidden;
    }

    /**
     * A scroll bar can be forced to be always hidden. This is exactly opposite of setForceVisible(true) However
     * "setting" this to "true" has no effect while the scroll bar is forced visible.
     *
     * @see #setForceVisible(boolean)
     */
    public void setForceHidden(boolean ShowNever) {
        this.forceHidden = ShowNever;
    }

    public TableScrollModel getScrollModel() {
        return (TableScrollModel) super.getModel();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // A model change can alter the content size, so visibility is rechecked before repainting.
        updateVisibility();
        this.repaint();
    }

    private void updateVisibility() {
        if (forceVisible) {
            if (this.isVisible() == false) {
                this.setVisible(true);
            }
            return;
        } else if (forceHidden) {
            if (this.isVisible()) {
                this.setVisible(false);
            }
            return;
        }

        // Each state flips only on a strict inequality, so when extent equals maximum the bar
        // keeps its current visibility; e.g. extent 500 with maximum 600 shows a hidden bar, and
        // 600 against 500 hides a shown one.
        if (this.isVisible()) {
            if (this.getModel().getExtent() - this.getModel().getMaximum() > 0) {
                this.setVisible(false);
            }
        } else {
            if (this.getModel().getExtent() - this.getModel().getMaximum() < 0) {
                this.setVisible(true);
            }
        }
    }

    /**
     * ComponentListener Method
     *
     * @param ce The component event we are handling
     */
    @Override
    public void componentResized(ComponentEvent ce) {
        updateVisibility();
    }

    @Override
    public void componentMoved(ComponentEvent ce) {
    }

    @Override
    public void componentShown(ComponentEvent ce) {
    }

    @Override
    public void componentHidden(ComponentEvent ce) {
    }
}
