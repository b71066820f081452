/*
 * A scroll bar for an XTable that takes its range from a ScrollModel and shows or hides itself as
 * the content fits. A model change and a resize of the table both re-run the visibility check. The
 * force flags override that check, and forceVisible wins over forceHidden.
 */
package com.selrenix.xtable.xtable;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HeaderPane extends JScrollBar implements
		ComponentListener, ChangeListener {

	private boolean forceVisible = false;
	private boolean forceHidden = false;
	private ScrollModel rangeModel;

	public HeaderPane(final XTable table, int orientation) {
		super(orientation);

		rangeModel = new ScrollModel(table, orientation);
		setModel(rangeModel);
		rangeModel.addChangeListener(this);

		table.addComponentListener(this);
	}

	public void setForceVisible(boolean visible) {
		forceVisible = visible;
	}

	public boolean isForceHidden() {
		return forceHidden;
	}

	public void setForceHidden(boolean ShowNever) {
		forceHidden = ShowNever;
	}

	public ScrollModel getRangeModel() {
		return (ScrollModel) super.getModel();
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		updateVisibility();
		repaint();
	}

	/**
	 * With no force flag the bar hides only when the extent exceeds the maximum and shows only
	 * when it falls short of it. For example, extent 500 and maximum 800 show the bar, while equal
	 * values keep its current state.
	 */
	private void updateVisibility() {
		if (forceVisible) {
			if (!isVisible()) {
				setVisible(true);
			}
		} else if (forceHidden) {
			if (isVisible()) {
				setVisible(false);
			}
		} else {
			if (isVisible()) {
				if ((this.getModel().getExtent() - this.getModel().getMaximum()) > 0) {
					setVisible(false);
				}
			} else {
				if ((this.getModel().getExtent() - this.getModel().getMaximum()) < 0) {
					setVisible(true);
				}

			}
		}
	}

	@Override
	public void componentHidden(ComponentEvent ce) {
	}

	@Override
	public void componentMoved(ComponentEvent ce) {
	}

	@Override
	public void componentResized(ComponentEvent ce) {
		updateVisibility();
	}

	@Override
	public void componentShown(ComponentEvent ce) {
	}

}
