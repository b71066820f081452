package com.selrenix.xtable.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.model.GridTableModel;
import com.selrenix.xtable.xtable.renderer.DefaultCellRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PositionDemoDialogTest {
	PositionDemoDialog dialog;

	static {
		// the toolkit thread needs this class once a window is shown; loading it first there and in
		// a test at the same time locks both
		new MouseEvent(new JPanel(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
	}

	@Before
	public void open() {
		dialog = new PositionDemoDialog();
		dialog.getContentPane().doLayout();
	}

	SettingsPanel settings() {
		for (Component c : dialog.getContentPane().getComponents()) {
			if (c instanceof SettingsPanel) {
				return (SettingsPanel) c;
			}
		}
		return null;
	}

	void mouse(int id, Point p, int modifiers, int clicks) throws Exception {
		mouse(dialog.table, id, p, modifiers, clicks);
	}

	/** Sends a mouse event at a point of a component and runs what its handlers queued. */
	public static void mouse(Component target, int id, Point p, int modifiers, int clicks) throws Exception {
		MouseEvent e = new MouseEvent(target, id, System.currentTimeMillis(), modifiers, p.x, p.y,
				clicks, false, MouseEvent.BUTTON1);
		SwingUtilities.invokeAndWait(() -> target.dispatchEvent(e));
		flush();
	}

	/** Presses and releases the first button inside a cell. */
	void click(int row, int col, int modifiers) throws Exception {
		Rectangle b = dialog.table.getCellBounds(row, col);
		Point p = new Point(b.x + 5, b.y + 5);
		mouse(MouseEvent.MOUSE_PRESSED, p, modifiers | InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_RELEASED, p, modifiers, 1);
	}

	/** Hands a key event to a component as the focus manager does for its focus owner. */
	static void send(KeyEvent e) throws Exception {
		SwingUtilities.invokeAndWait(
				() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(e.getComponent(), e));
		flush();
	}

	public static void key(Component target, int code, int modifiers) throws Exception {
		send(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code,
				KeyEvent.CHAR_UNDEFINED));
	}

	public static void type(Component target, char ch) throws Exception {
		send(new KeyEvent(target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
	}

	@After
	public void close() {
		dialog.dispose();
	}

	/** Shows the dialog; once shown, the tests change it on the event thread alone, as it paints there. */
	void show() throws Exception {
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
	}

	/** Runs what the handlers left on the event queue. */
	public static void flush() throws Exception {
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
		show();
		SettingsPanel panel = settings();
		// each wish names a covered cell and the anchor it joins
		SwingUtilities.invokeAndWait(() -> panel.spanWishesArea.setText("(5,4>5,3)\n(6,3>5,3)\n(6,4>5,3)"));
		Rectangle covered = dialog.table.getCellBounds(6, 4);
		Point inside = new Point(covered.x + 5, covered.y + 5);
		assertEquals("CellCoord[5,3]", dialog.table.getSpanCellAt(inside).toString());
		mouse(MouseEvent.MOUSE_PRESSED, inside, InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_RELEASED, inside, 0, 1);
		assertEquals("CellCoord[5,3]", dialog.table.getFocusCell().toString());
		SwingUtilities.invokeAndWait(() -> panel.spanWishesArea.setText(""));
		assertEquals("CellCoord[6,4]", dialog.table.getSpanCellAt(inside).toString());
	}

	@Test
	public void clickCtrlClickAndShiftClickSelectStrips() throws Exception {
		// the demo starts in COLS mode with multiple intervals
		click(3, 4, 0);
		click(3, 6, InputEvent.CTRL_DOWN_MASK);
		assertEquals(Arrays.asList(4, 6), dialog.table.getSelectionModel().getSelectedIndices());
		click(3, 6, InputEvent.CTRL_DOWN_MASK);
		assertEquals(Arrays.asList(4), dialog.table.getSelectionModel().getSelectedIndices());
		click(3, 7, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(Arrays.asList(4, 5, 6, 7), dialog.table.getSelectionModel().getSelectedIndices());
		settings().rowsButton.doClick();
		// the mode switch keeps the selected indices; a click outside them starts anew
		click(10, 3, 0);
		click(12, 3, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(Arrays.asList(10, 11, 12), dialog.table.getSelectionModel().getSelectedIndices());
		assertEquals("CellCoord[12,3]", dialog.table.getFocusCell().toString());
	}

	@Test
	public void arrowKeysMoveFocusShiftExtendsAndCtrlASelectsAll() throws Exception {
		settings().rowsButton.doClick();
		click(3, 4, 0);
		key(dialog.table, KeyEvent.VK_DOWN, 0);
		key(dialog.table, KeyEvent.VK_RIGHT, 0);
		assertEquals("CellCoord[4,5]", dialog.table.getFocusCell().toString());
		key(dialog.table, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(Arrays.asList(4, 5), dialog.table.getSelectionModel().getSelectedIndices());
		key(dialog.table, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
		assertEquals(dialog.modelHandler.getRowCount(), dialog.table.getSelectionModel().getSelectedCount());
	}

	@Test
	public void ctrlDownIntoASpanOnTheLastRowsFocusesAndSelectsItsAnchor() throws Exception {
		settings().rowsButton.doClick();
		settings().spanWishesArea.setText("(199,3>198,3)");
		click(3, 3, 0);
		key(dialog.table, KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK);
		assertEquals("CellCoord[198,3]", dialog.table.getFocusCell().toString());
		assertEquals(Arrays.asList(198), dialog.table.getSelectionModel().getSelectedIndices());
	}

	@Test
	public void wheelScrollsDownAndShiftWheelScrollsRight() throws Exception {
		Point p = new Point(300, 300);
		dialog.table.dispatchEvent(new MouseWheelEvent(dialog.table, MouseEvent.MOUSE_WHEEL,
				System.currentTimeMillis(), 0, p.x, p.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
		assertTrue(dialog.table.getScrollPoint().y > 0);
		assertEquals(0, dialog.table.getScrollPoint().x);
		dialog.table.dispatchEvent(new MouseWheelEvent(dialog.table, MouseEvent.MOUSE_WHEEL,
				System.currentTimeMillis(), InputEvent.SHIFT_DOWN_MASK, p.x, p.y, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
		assertTrue(dialog.table.getScrollPoint().x > 0);
	}

	@Test
	public void draggingABorderInTheFixedAreaResizesColumnAndRow() throws Exception {
		GridTableModel model = dialog.modelHandler;
		// column 3's right border, inside the fixed first row
		Rectangle c = dialog.table.getCellBounds(0, 3);
		int width = model.getColWidth(3);
		mouse(MouseEvent.MOUSE_PRESSED, new Point(c.x + c.width - 1, c.y + 5), InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(c.x + c.width + 29, c.y + 5), InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(MouseEvent.MOUSE_RELEASED, new Point(c.x + c.width + 29, c.y + 5), 0, 1);
		assertEquals(width + 30, model.getColWidth(3));
		// row 5's lower border, inside the fixed first columns
		Rectangle r = dialog.table.getCellBounds(5, 0);
		int height = model.getRowHeight(5);
		mouse(MouseEvent.MOUSE_PRESSED, new Point(r.x + 5, r.y + r.height - 1), InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(r.x + 5, r.y + r.height + 19), InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(MouseEvent.MOUSE_RELEASED, new Point(r.x + 5, r.y + r.height + 19), 0, 1);
		assertEquals(height + 20, model.getRowHeight(5));
	}

	/** Drags from inside row 5 down to row 9 and reports the row drop index seen before release. */
	int dragRow5ToRow9() throws Exception {
		Rectangle from = dialog.table.getCellBounds(5, 3);
		Rectangle to = dialog.table.getCellBounds(9, 3);
		mouse(MouseEvent.MOUSE_PRESSED, new Point(from.x + 10, from.y + 5), InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(from.x + 10, from.y + 20), InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(to.x + 10, to.y + 5), InputEvent.BUTTON1_DOWN_MASK, 0);
		int dropIndex = dialog.table.isDragging() && dialog.table.getDragOrientation() == XTable.COLUMN_AXIS
				? dialog.table.getDropIndex() : -1;
		mouse(MouseEvent.MOUSE_RELEASED, new Point(to.x + 10, to.y + 5), 0, 1);
		return dropIndex;
	}

	@Test
	public void rowDragFollowsThePointerUnlessTheSettingsRefuseIt() throws Exception {
		assertTrue(dialog.table.isLiveRowDrag());
		assertTrue(dragRow5ToRow9() > 5);
		assertFalse(dialog.table.isDragging());
		settings().dragFromRowsField.setText("5");
		assertEquals(-1, dragRow5ToRow9());
		settings().dragFromRowsField.setText("");
		settings().dropToRowsField.setText("0,1,2,3,4,5,6,7,8,9,10,11,12");
		dragRow5ToRow9();
		assertFalse(dialog.table.isDragging());
		assertEquals(-1, dialog.table.getDropIndex());
	}

	JTextField editCell(int row, int col) throws Exception {
		Rectangle b = dialog.table.getCellBounds(row, col);
		mouse(MouseEvent.MOUSE_CLICKED, new Point(b.x + 5, b.y + 5), 0, 2);
		return editor(dialog.table);
	}

	/** The editor shown in a table once it holds the focus, or null when none is shown. */
	public static JTextField editor(Container table) throws Exception {
		for (Component c : table.getComponents()) {
			if (c instanceof JTextField && c.isVisible()) {
				// the editor asks for the focus; give the window a moment to hand it over
				for (int i = 0; i < 50 && !c.isFocusOwner(); i++) {
					Thread.sleep(20);
					flush();
				}
				return (JTextField) c;
			}
		}
		return null;
	}

	@Test
	public void doubleClickEditsEnterWritesAndEscapeCancels() throws Exception {
		// the field acts on Enter only while it holds the focus, as in a shown dialog
		show();
		JTextField editor = editCell(3, 4);
		type(editor, 'x');
		key(editor, KeyEvent.VK_ENTER, 0);
		assertEquals("x", dialog.modelHandler.getValueAt(3, 4));
		editor = editCell(3, 5);
		type(editor, 'y');
		key(editor, KeyEvent.VK_ESCAPE, 0);
		assertEquals("3-5", dialog.modelHandler.getValueAt(3, 5));
		assertFalse(dialog.table.isEditing());
	}

	@Test
	public void fixedAndGridSpinnersChangeTheLayout() throws Exception {
		Point corner = dialog.table.getFixedAreaCorner();
		settings().fixedRowsSpinner.setValue(3);
		settings().fixedColsSpinner.setValue(4);
		assertEquals(3, dialog.modelHandler.getFixedRows());
		assertTrue(dialog.table.getFixedAreaCorner().y > corner.y);
		assertTrue(dialog.table.getFixedAreaCorner().x > corner.x);
		int x = dialog.table.getColumnPosition(6);
		settings().gridWidthSpinner.setValue(10);
		assertTrue(dialog.table.getColumnPosition(6) > x);
	}

	@Test
	public void notFocusableCellRefusesFocus() throws Exception {
		settings().notFocusableArea.setText("(4,5)");
		click(4, 4, 0);
		click(4, 5, 0);
		assertEquals("CellCoord[4,4]", dialog.table.getFocusCell().toString());
	}

	@Test
	public void typingSelectsTheFirstRowWhoseSearchColumnMatches() throws Exception {
		// the demo model searches no column; a model naming one, joined as the demo joins its own
		GridTableModel model = new GridTableModel() {
			@Override
			public List<Integer> getSearchColumns() {
				return Arrays.asList(1);
			}
		};
		for (String name : new String[] {"head", "anna", "bert", "berta", "carl"}) {
			model.appendRow(new Object[] {"x", name});
		}
		model.setFixedRows(1);
		XTable table = new XTable();
		table.setModelAndRenderer(model, new DefaultCellRenderer());
		table.setSize(400, 300);
		for (char ch : "berta".toCharArray()) {
			type(table, ch);
		}
		// "b" alone finds bert; the keys typed together find berta
		assertEquals(3, table.getFocusCell().row);
	}
}
