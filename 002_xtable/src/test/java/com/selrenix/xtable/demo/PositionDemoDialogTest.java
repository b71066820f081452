package com.selrenix.xtable.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PositionDemoDialogTest {
	PositionDemoDialog dialog;

	@Before
	public void open() {
		dialog = new PositionDemoDialog();
		dialog.getContentPane().doLayout();
	}

	@After
	public void close() {
		dialog.dispose();
	}

	/** Runs what the handlers left on the event queue. */
	static void flush() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	public void mouseMoveShowsPositionReport() {
		dialog.table.dispatchEvent(new MouseEvent(dialog.table, MouseEvent.MOUSE_MOVED,
				System.currentTimeMillis(), 0, 120, 90, 0, false));
		String info = dialog.outputArea.getText();
		assertTrue(info, info.contains("Mouse X:120 Y:90"));
		assertTrue(info, info.contains("CellAtMouse Row:"));
	}

	@Test
	public void spanWishCoversCellsAndClickFocusesAnchor() throws Exception {
		dialog.setVisible(true);
		SettingsPanel panel = null;
		for (Component c : dialog.getContentPane().getComponents()) {
			if (c instanceof SettingsPanel) {
				panel = (SettingsPanel) c;
			}
		}
		// each wish names a covered cell and the anchor it joins
		panel.spanWishesArea.setText("(5,4>5,3)\n(6,3>5,3)\n(6,4>5,3)");
		Rectangle covered = dialog.table.getCellBounds(6, 4);
		Point inside = new Point(covered.x + 5, covered.y + 5);
		assertEquals("CellCoord[5,3]", dialog.table.getSpanCellAt(inside).toString());
		dialog.table.dispatchEvent(new MouseEvent(dialog.table, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, inside.x, inside.y, 1, false, MouseEvent.BUTTON1));
		flush();
		dialog.table.dispatchEvent(new MouseEvent(dialog.table, MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, inside.x, inside.y, 1, false, MouseEvent.BUTTON1));
		flush();
		assertEquals("CellCoord[5,3]", dialog.table.getFocusCell().toString());
		panel.spanWishesArea.setText("");
		assertEquals("CellCoord[6,4]", dialog.table.getSpanCellAt(inside).toString());
	}
}
