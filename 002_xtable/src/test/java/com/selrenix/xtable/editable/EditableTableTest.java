/*
 * Checks that EditableTable opens an editor on Enter on the focused cell or on a double-click, but
 * not on a single click, and that Enter in the editor writes through the model's setValueAt. It
 * also checks that a cell the model marks not viewable opens no editor, and that a plain
 * GridTableModel is rejected. Input goes through the static helpers of PositionDemoDialogTest.
 */
package com.selrenix.xtable.editable;

import static com.selrenix.xtable.demo.PositionDemoDialogTest.editor;
import static com.selrenix.xtable.demo.PositionDemoDialogTest.key;
import static com.selrenix.xtable.demo.PositionDemoDialogTest.mouse;
import static com.selrenix.xtable.demo.PositionDemoDialogTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.selrenix.xtable.model.AbstractSpanModel;
import com.selrenix.xtable.xtable.model.GridTableModel;
import com.selrenix.xtable.xtable.renderer.DefaultCellRenderer;

import org.junit.After;
import org.junit.Test;

public class EditableTableTest {
	/** A caller's model of "row-col" texts; column 2 is not viewable. */
	static class TextModel extends AbstractSpanModel {
		/**
		 * Twenty rows of six columns; row 0's length is the column count.
		 */
		final String[][] values = new String[20][6];

		TextModel(EditableTable table) {
			super(table);
			for (int r = 0; r < values.length; r++) {
				for (int c = 0; c < values[r].length; c++) {
					values[r][c] = r + "-" + c;
				}
			}
		}

		@Override public int getRowCount() { return values.length; }
		@Override public int getColCount() { return values[0].length; }
		@Override public int getRowHeight(int rowIndex) { return 20; }
		@Override public int getColWidth(int columnIndex) { return 60; }
		@Override public Object getValueAt(int row, int column) { return values[row][column]; }
		/**
		 * The cast means a value that is not a String fails here; fireChanged announces the write
		 * without naming the cell.
		 */
		@Override public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			values[rowIndex][columnIndex] = (String) aValue;
			fireChanged();
		}
		@Override public boolean isCellSelectable(int row, int col) { return true; }
		@Override public boolean isRowSelectable(int index) { return true; }
		/**
		 * Rows and columns cannot be resized, so clicks near cell borders are not taken as resize
		 * drags.
		 */
		@Override public boolean isRowResizable(int modelRow) { return false; }
		@Override public boolean isColumnResizable(int modelCol) { return false; }
		/**
		 * Unlike the other methods, this one takes view coordinates; view column 2 is the only one
		 * refused.
		 */
		@Override public boolean isCellViewable(int viewRow, int viewCol) { return viewCol != 2; }
	}

	final JFrame frame = new JFrame();
	final EditableTable table = new EditableTable();
	final TextModel model = new TextModel(table);

	@After
	public void close() {
		frame.dispose();
	}

	/** Presses, releases and clicks the first button inside a cell, the given count of times. */
	void click(int row, int col, int clicks) throws Exception {
		Rectangle b = table.getCellBounds(row, col);
		Point p = new Point(b.x + 5, b.y + 5);
		// The count goes to all three events, so passing 2 sends a double-click.
		mouse(table, MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK, clicks);
		mouse(table, MouseEvent.MOUSE_RELEASED, p, 0, clicks);
		mouse(table, MouseEvent.MOUSE_CLICKED, p, 0, clicks);
	}

	@Test
	public void enterAndDoubleClickEditViewableCellsAndWriteTheModel() throws Exception {
		table.setEditableModel(model, new DefaultCellRenderer());
		// The frame is built on the event thread and the call waits, so the table is shown and can
		// take the focus before any input.
		SwingUtilities.invokeAndWait(() -> {
			frame.setLayout(null);
			frame.add(table);
			table.setBounds(0, 0, 400, 300);
			frame.setSize(450, 350);
			frame.setVisible(true);
		});
		click(3, 1, 1);
		// A single click only focuses cell 3,1 and opens no editor.
		assertNull(editor(table));
		// Enter on the focused cell opens the editor.
		key(table, KeyEvent.VK_ENTER, 0);
		JTextField editor = editor(table);
		type(editor, 'a');
		key(editor, KeyEvent.VK_ENTER, 0);
		assertEquals("a", model.getValueAt(3, 1));
		assertFalse(table.isEditing());
		// A double-click opens the editor without a prior Enter.
		click(4, 3, 2);
		editor = editor(table);
		type(editor, 'b');
		key(editor, KeyEvent.VK_ENTER, 0);
		assertEquals("b", model.getValueAt(4, 3));
		// the model marks column 2 not viewable
		click(5, 2, 2);
		assertNull(editor(table));
		assertFalse(table.isEditing());
		// A GridTableModel that is not an EditableTable's own model is refused.
		assertThrows(IllegalArgumentException.class,
				() -> new EditableTable().setModelAndRenderer(new GridTableModel(), new DefaultCellRenderer()));
	}
}
