/*
 * Checks that EditableXTable opens an editor on a single click or on Enter on the focused cell,
 * and that Enter in the editor writes the typed text to the caller's model through commitEdit. It
 * also checks that the model's isCellEditable refusal holds for both ways in, and that a reordered
 * column mapping edits the model column a view column shows. Each test sets the model first and
 * then calls show(), which adds the cell editor and puts the table in a frame. Mouse and key input
 * goes through helpers imported from TableDemoDialogTest, and editor(table) returns the shown text
 * field or null.
 */
package com.selrenix.xtable.edit;

import static com.selrenix.xtable.demo.TableDemoDialogTest.editor;
import static com.selrenix.xtable.demo.TableDemoDialogTest.key;
import static com.selrenix.xtable.demo.TableDemoDialogTest.mouse;
import static com.selrenix.xtable.demo.TableDemoDialogTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.selrenix.xtable.defaults.DefaultXTableModel;
import com.selrenix.xtable.xtable.dnd.DnDInfoContext;
import com.selrenix.xtable.xtable.editor.CellValueProvider;
import com.selrenix.xtable.xtable.editor.DefaultCellEditor;
import com.selrenix.xtable.xtable.mapping.IndexMapping;
import com.selrenix.xtable.xtable.mapping.RowIndexMapping;
import com.selrenix.xtable.xtable.model.SpanModel;
import com.selrenix.xtable.xtable.render.DefaultTableRenderer;

import org.junit.After;
import org.junit.Test;

public class EditableXTableTest {
	/** A caller's model of "row-col" texts; column 2 is not editable. */
	static class TextModel extends DefaultXTableModel<Object> {
		/**
		 * Twenty rows of six columns; the row and column counts read this array's sizes, so the
		 * column count comes from row 0.
		 */
		final String[][] values = new String[20][6];

		TextModel(EditableXTable table) {
			super(table);
			for (int r = 0; r < values.length; r++) {
				for (int c = 0; c < values[r].length; c++) {
					// Row 3, column 1 starts as "3-1"; the tests compare overwritten cells against
					// texts like this.
					values[r][c] = r + "-" + c;
				}
			}
		}

		@Override public int getRowCount() { return values.length; }
		@Override public int getColumnCount() { return values[0].length; }
		/**
		 * The index count is the row count, so indices here are rows.
		 */
		@Override public int getIndexCount() { return getRowCount(); }
		@Override public int getRowHeight(int rowIndex) { return 20; }
		@Override public int getColumnWidth(int columnIndex) { return 60; }
		@Override public int getResizeMargin() { return 3; }
		@Override public Object getValueAt(int modelRow, int modelCol) { return values[modelRow][modelCol]; }
		/**
		 * The focused and selected elements are ignored and only the given model cell is written;
		 * the cast means a value that is not a String fails here, and fireCellUpdated reports the
		 * one changed cell.
		 */
		@Override public void commitEdit(Object focusedElement, List<?> selectedElements, Object value, int modelRow, int modelCol) {
			values[modelRow][modelCol] = (String) value;
			fireCellUpdated(modelRow, modelCol);
		}
		@Override public boolean isCellFocusable(int modelRow, int modelCol) { return true; }
		/**
		 * Column 2 is the only column refused; every cell can still take the focus.
		 */
		@Override public boolean isCellEditable(int modelRow, int modelCol) { return modelCol != 2; }
		@Override public boolean isSelectable(int index) { return true; }
		@Override public boolean isIndexSelectable(int index) { return true; }
		@Override public boolean isValidIndex(int index) { return index >= 0 && index < getIndexCount(); }
		@Override public boolean isValidCell(int row, int col) { return row >= 0 && row < getRowCount() && col >= 0 && col < getColumnCount(); }
		@Override public int getMinRowDropIndex() { return 0; }
		/**
		 * Drop indices run from 0 to the row count inclusive, one past the last row, but the next
		 * method refuses every row drop position.
		 */
		@Override public int getMaxRowDropIndex() { return getRowCount(); }
		@Override public int getMinColumnDropIndex() { return 0; }
		@Override public int getMaxColumnDropIndex() { return getColumnCount(); }
		@Override public boolean isRowDropPositionAllowed(int index, DnDInfoContext dnDInfoContext) { return false; }
	}

	final JFrame frame = new JFrame();
	final EditableXTable table = new EditableXTable();
	/**
	 * The model's constructor takes the table, so this field must come after the table field.
	 */
	final TextModel model = new TextModel(table);

	@After
	public void close() {
		frame.dispose();
	}

	/** Presses, releases and clicks the first button inside a cell. */
	void click(int row, int col) throws Exception {
		Rectangle b = table.getCellBounds(row, col);
		// A point 5 pixels inside the cell's corner lies within the 60 by 20 cell, away from its
		// borders and the 3-pixel resize margin.
		Point p = new Point(b.x + 5, b.y + 5);
		// Only the press carries the button-down mask; the release and the click come after the
		// button is up.
		mouse(table, MouseEvent.MOUSE_PRESSED, p, InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(table, MouseEvent.MOUSE_RELEASED, p, 0, 1);
		mouse(table, MouseEvent.MOUSE_CLICKED, p, 0, 1);
	}

	/** Gives the table its editor and shows it in a frame. */
	void show() throws Exception {
		// as TableDemoDialog sets them
		table.setCellEditor(new DefaultCellEditor<>(), new CellValueProvider<Object>() {
			// The provider returns a new Object and an empty list; the tests read the edited texts
			// from the model instead.
			@Override public Object getValueAt(int modelRow, int modelColumn) { return new Object(); }
			@Override public List<Object> getValuesAt(int modelRow, int modelColumn) { return List.of(); }
		});
		// The frame is built on the event thread and the call waits for it; with no layout, the
		// 400 by 300 table shows all six 60-pixel columns and 15 of the 20-pixel rows.
		SwingUtilities.invokeAndWait(() -> {
			frame.setLayout(null);
			frame.add(table);
			table.setBounds(0, 0, 400, 300);
			frame.setSize(450, 350);
			frame.setVisible(true);
		});
	}

	@Test
	public void clickAndEnterEditEditableCellsAndCommitToTheModel() throws Exception {
		table.setTableModel(model, new DefaultTableRenderer());
		show();
		// A single click on an editable cell is enough to open the editor here.
		click(3, 1);
		JTextField editor = editor(table);
		type(editor, 'a');
		key(editor, KeyEvent.VK_ENTER, 0);
		// The cell holds just "a", not "3-1a", so typing replaces the old text.
		assertEquals("a", model.getValueAt(3, 1));
		assertFalse(table.isEditing());
		// Down moves the focus from row 3 to row 4 in column 1, and Enter then opens the editor on
		// the focused cell.
		key(table, KeyEvent.VK_DOWN, 0);
		key(table, KeyEvent.VK_ENTER, 0);
		editor = editor(table);
		type(editor, 'b');
		key(editor, KeyEvent.VK_ENTER, 0);
		assertEquals("b", model.getValueAt(4, 1));
		// the model refuses column 2 to a click and to Enter on its focused cell
		key(table, KeyEvent.VK_RIGHT, 0);
		// Column 2 still takes the focus, since isCellFocusable returns true; only editing is
		// refused.
		assertEquals("Cell[4,2]", table.getFocusCell().toString());
		key(table, KeyEvent.VK_ENTER, 0);
		assertNull(editor(table));
		click(5, 2);
		assertNull(editor(table));
		assertFalse(table.isEditing());
		// A SpanModel is rejected; a fresh table is used so the table under test keeps its model.
		assertThrows(IllegalArgumentException.class,
				() -> new EditableXTable().setTableModel(new SpanModel(), new DefaultTableRenderer()));
	}

	@Test
	public void reorderedColumnsAreEditedByTheirModelIndex() throws Exception {
		// view column c shows model column 5 - c
		IndexMapping reversed = new IndexMapping() {
			@Override public int toViewIndex(int index) { return 5 - index; }
			@Override public int toModelIndex(int index) { return 5 - index; }
			@Override public int getSize() { return 6; }
		};
		// Rows keep their model order through RowIndexMapping; columns go through the reversed
		// mapping.
		table.setTableModel(model, new DefaultTableRenderer(), null, new RowIndexMapping(model), reversed);
		show();
		// View column 3 shows model column 2, which the model refuses, so no editor opens.
		click(3, 3);
		assertNull(editor(table));
		click(3, 2);
		JTextField editor = editor(table);
		type(editor, 'c');
		key(editor, KeyEvent.VK_ENTER, 0);
		// The text typed in view column 2 lands in model column 3.
		assertEquals("c", model.getValueAt(3, 3));
		// Right moves the focus to view column 3, which is model column 2 again, so Enter opens no
		// editor.
		key(table, KeyEvent.VK_RIGHT, 0);
		key(table, KeyEvent.VK_ENTER, 0);
		assertNull(editor(table));
	}
}
