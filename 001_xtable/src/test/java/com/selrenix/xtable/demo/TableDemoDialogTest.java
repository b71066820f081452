package com.selrenix.xtable.demo;

import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TableDemoDialogTest {
	TableDemoDialog dialog;

	@Before
	public void open() {
		dialog = new TableDemoDialog();
		dialog.getContentPane().doLayout();
	}

	@After
	public void close() {
		dialog.dispose();
	}

	@Test
	public void mouseMoveShowsPositionReport() {
		dialog.table.dispatchEvent(new MouseEvent(dialog.table, MouseEvent.MOUSE_MOVED,
				System.currentTimeMillis(), 0, 120, 90, 0, false));
		String info = dialog.infoArea.getText();
		assertTrue(info, info.contains("Mouse X:120 Y:90"));
		assertTrue(info, info.contains("CellAtMouse Row:"));
	}
}
