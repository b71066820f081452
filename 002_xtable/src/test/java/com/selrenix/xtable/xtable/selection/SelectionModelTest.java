/*
 * Checks that the table's selection model and focus cell stay consistent. Removing a selection
 * interval drops only the indices that were selected, and setSelectionIndex(-1) clears both the
 * selection and the focus. Removing the focused column unsets the focus, and with no columns left
 * an arrow key leaves the focus null.
 */
package com.selrenix.xtable.xtable.selection;

import static com.selrenix.xtable.demo.PositionDemoDialogTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import com.selrenix.tools.CellCoord;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.model.GridTableModel;
import com.selrenix.xtable.xtable.renderer.DefaultCellRenderer;

import org.junit.Test;

public class SelectionModelTest {
	final GridTableModel model = new GridTableModel();
	final XTable table = new XTable();
	final SelectionModel sel = table.getSelectionModel();

	/** A table in ROWS mode over a model of the given size. */
	void open(int rows, int cols) {
		for (int r = 0; r < rows; r++) {
			// Each row is an array of nulls, and its length sets the column count.
			model.appendRow(new Object[cols]);
		}
		table.setModelAndRenderer(model, new DefaultCellRenderer());
		table.setSize(400, 300);
	}

	@Test
	public void removingAnIntervalSkipsUnselectedIndicesAndMinusOneUnselects() {
		open(8, 2);
		sel.setSelectedIndices(Arrays.asList(1, 2, 4, 6));
		// The interval 2 to 4 takes out 2 and 4; index 3 was not selected and is passed over.
		sel.removeSelectionInterval(2, 4);
		assertEquals(Arrays.asList(1, 6), sel.getSelectedIndices());
		table.setFocusCell(new CellCoord(6, 1));
		sel.setSelectionIndex(-1);
		assertTrue(sel.isSelectionEmpty());
		assertNull(table.getFocusCell());
	}

	@Test
	public void focusOnARemovedColumnIsUnsetAndArrowKeysKeepWorking() throws Exception {
		open(3, 2);
		table.setFocusCell(new CellCoord(1, 1));
		// Column 1 held the focus, so removing it unsets the focus.
		model.removeCol(1);
		assertNull(table.getFocusCell());
		// with no columns left, the key clamps the focus out and the table clears it
		table.setFocusCell(new CellCoord(1, 0));
		model.removeCol(0);
		// No column is left, so the key pushes the focus out of range and the table clears it.
		key(table, KeyEvent.VK_RIGHT, 0);
		assertNull(table.getFocusCell());
	}
}
