/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry).
 */
package com.selrenix.tools;

import java.awt.event.MouseEvent;

public final class MouseGestures {
	private MouseGestures() {
	}

	/** Whether the event toggles a selection: Meta on macOS, Ctrl elsewhere. */
	public static boolean isToggleGesture(MouseEvent e) {
		return OsUtils.isMac() ? e.isMetaDown() : e.isControlDown();
	}

	/** Whether the event extends a selection: Shift held. */
	public static boolean isExtendGesture(MouseEvent e) {
		return e.isShiftDown();
	}
}
