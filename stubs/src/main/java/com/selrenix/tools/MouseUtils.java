/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry).
 */
package com.selrenix.tools;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class MouseUtils {
	private MouseUtils() {
	}

	public static boolean isLeftMouseButton(MouseEvent e) {
		return SwingUtilities.isLeftMouseButton(e);
	}

	/** Whether the right button is the event's button and no other button is held. */
	public static boolean isOnlyRightMouseButton(MouseEvent e) {
		int others = InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK;
		return e.getButton() == MouseEvent.BUTTON3 && (e.getModifiersEx() & others) == 0;
	}
}
