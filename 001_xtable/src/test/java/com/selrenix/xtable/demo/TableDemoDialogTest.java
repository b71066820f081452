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
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.selrenix.xtable.xtable.XTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TableDemoDialogTest {
	TableDemoDialog dialog;

	static {
		// the toolkit thread needs this class once a window is shown; loading it first there and in
		// a test at the same time locks both
		new MouseEvent(new JPanel(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
	}

	@Before
	public void open() {
		dialog = new TableDemoDialog();
		dialog.getContentPane().doLayout();
	}

	ControlPanel controls() {
		for (Component c : dialog.getContentPane().getComponents()) {
			if (c instanceof ControlPanel) {
				return (ControlPanel) c;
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
		String info = dialog.infoArea.getText();
		assertTrue(info, info.contains("Mouse X:120 Y:90"));
		assertTrue(info, info.contains("CellAtMouse Row:"));
		assertEquals(dialog.getContentPane(), dialog.infoArea.getParent());
	}

	@Test
	public void spanWishCoversCellsAndClickFocusesAnchor() throws Exception {
		show();
		ControlPanel panel = controls();
		// each wish names a covered cell and the anchor it joins
		SwingUtilities.invokeAndWait(() -> panel.spanWishesArea.setText("(5,4>5,3)\n(6,3>5,3)\n(6,4>5,3)"));
		Rectangle covered = dialog.table.getCellBounds(6, 4);
		Point inside = new Point(covered.x + 5, covered.y + 5);
		assertEquals("Cell[5,3]", dialog.table.getSpanningCellAt(inside).toString());
		mouse(MouseEvent.MOUSE_PRESSED, inside, InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_RELEASED, inside, 0, 1);
		assertEquals("Cell[5,3]", dialog.table.getFocusCell().toString());
		SwingUtilities.invokeAndWait(() -> panel.spanWishesArea.setText(""));
		assertEquals("Cell[6,4]", dialog.table.getSpanningCellAt(inside).toString());
		// an anchor below the span's top row still reaches the columns to its left, up to the
		// first scrollable column
		SwingUtilities.invokeAndWait(() -> panel.spanWishesArea.setText("(4,2>5,2)\n(4,1>5,2)\n(5,1>5,2)"));
		Rectangle upperLeft = dialog.table.getCellBounds(4, 1);
		assertEquals("Cell[5,2]", dialog.table.getSpanningCellAt(new Point(upperLeft.x + 5, upperLeft.y + 5)).toString());
	}

	@Test
	public void clickCtrlClickAndShiftClickSelectStrips() throws Exception {
		// the demo starts in COLS mode with multiple intervals
		click(5, 4, 0);
		assertEquals("Cell[5,4]", dialog.table.getFocusCell().toString());
		click(5, 6, InputEvent.CTRL_DOWN_MASK);
		assertEquals(Arrays.asList(4, 6), dialog.table.getSelectionModel().getSelectedIndices());
		// a plain click on one of several selected strips keeps that strip alone, once no second
		// click follows
		click(5, 4, 0);
		Rectangle b = dialog.table.getCellBounds(5, 4);
		mouse(MouseEvent.MOUSE_CLICKED, new Point(b.x + 5, b.y + 5), 0, 1);
		Thread.sleep(XTable.MULTI_CLICK_INTERVAL + 200);
		flush();
		assertEquals(Arrays.asList(4), dialog.table.getSelectionModel().getSelectedIndices());
		click(5, 6, InputEvent.CTRL_DOWN_MASK);
		click(5, 6, InputEvent.CTRL_DOWN_MASK);
		assertEquals(Arrays.asList(4), dialog.table.getSelectionModel().getSelectedIndices());
		click(5, 7, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(Arrays.asList(4, 5, 6, 7), dialog.table.getSelectionModel().getSelectedIndices());
		controls().rowsButton.doClick();
		click(10, 3, 0);
		click(12, 3, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(Arrays.asList(10, 11, 12), dialog.table.getSelectionModel().getSelectedIndices());
		assertEquals("Cell[12,3]", dialog.table.getFocusCell().toString());
	}

	@Test
	public void arrowKeysMoveFocusShiftExtendsAndCtrlASelectsAll() throws Exception {
		controls().rowsButton.doClick();
		click(5, 4, 0);
		key(dialog.table, KeyEvent.VK_DOWN, 0);
		key(dialog.table, KeyEvent.VK_RIGHT, 0);
		assertEquals("Cell[6,5]", dialog.table.getFocusCell().toString());
		key(dialog.table, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(Arrays.asList(6, 7), dialog.table.getSelectionModel().getSelectedIndices());
		key(dialog.table, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
		assertEquals(dialog.modelAdapter.getRowCount(), dialog.table.getSelectionModel().getSelectionCount());
	}

	@Test
	public void ctrlArrowsMoveToTheEdgesAndStayThere() throws Exception {
		click(6, 4, 0);
		for (int i = 0; i < 2; i++) {
			key(dialog.table, KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK);
		}
		assertEquals("Cell[6,0]", dialog.table.getFocusCell().toString());
		for (int i = 0; i < 2; i++) {
			key(dialog.table, KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK);
		}
		assertEquals("Cell[0,0]", dialog.table.getFocusCell().toString());
		for (int i = 0; i < 2; i++) {
			key(dialog.table, KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK);
			key(dialog.table, KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK);
		}
		assertEquals("Cell[199,49]", dialog.table.getFocusCell().toString());
	}

	@Test
	public void wheelScrollsDownAndShiftWheelScrollsRight() throws Exception {
		// no index left to scroll to leaves the table where it is
		dialog.table.scrollToRows(Arrays.asList(-1));
		dialog.table.scrollToColumns(new ArrayList<>(Arrays.asList(-1)));
		assertEquals(new Point(0, 0), dialog.table.getScrollPoint());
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
		// column 3's right border, inside the fixed first rows
		Rectangle c = dialog.table.getCellBounds(0, 3);
		int width = dialog.modelAdapter.getColumnWidth(3);
		mouse(MouseEvent.MOUSE_PRESSED, new Point(c.x + c.width - 1, c.y + 5), InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(c.x + c.width + 29, c.y + 5), InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(MouseEvent.MOUSE_RELEASED, new Point(c.x + c.width + 29, c.y + 5), 0, 1);
		assertEquals(width + 30, dialog.modelAdapter.getColumnWidth(3));
		// row 5's lower border, inside the fixed first column
		Rectangle r = dialog.table.getCellBounds(5, 0);
		int height = dialog.modelAdapter.getRowHeight(5);
		mouse(MouseEvent.MOUSE_PRESSED, new Point(r.x + 5, r.y + r.height - 1), InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(r.x + 5, r.y + r.height + 19), InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(MouseEvent.MOUSE_RELEASED, new Point(r.x + 5, r.y + r.height + 19), 0, 1);
		assertEquals(height + 20, dialog.modelAdapter.getRowHeight(5));
	}

	/** Drags from inside row 5 down to row 9 and reports the row drop index seen before release. */
	int dragRow5ToRow9() throws Exception {
		Rectangle from = dialog.table.getCellBounds(5, 3);
		Rectangle to = dialog.table.getCellBounds(9, 3);
		mouse(MouseEvent.MOUSE_PRESSED, new Point(from.x + 10, from.y + 5), InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(from.x + 10, from.y + 20), InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(to.x + 10, to.y + 5), InputEvent.BUTTON1_DOWN_MASK, 0);
		int dropIndex = dialog.table.isDragging() && dialog.table.getDragOrientation() == XTable.VERTICAL_DRAG
				? dialog.table.getDropIndex() : -1;
		mouse(MouseEvent.MOUSE_RELEASED, new Point(to.x + 10, to.y + 5), 0, 1);
		return dropIndex;
	}

	@Test
	public void rowDragFollowsThePointerUnlessTheSettingsRefuseIt() throws Exception {
		assertTrue(dialog.table.isLiveRowDrag());
		assertTrue(dragRow5ToRow9() > 5);
		assertFalse(dialog.table.isDragging());
		controls().moveFromRowsField.setText("5");
		assertEquals(-1, dragRow5ToRow9());
		controls().moveFromRowsField.setText("");
		controls().dropToRowsField.setText("0,1,2,3,4,5,6,7,8,9,10,11,12");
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
		JTextField editor = editCell(5, 4);
		type(editor, 'x');
		key(editor, KeyEvent.VK_ENTER, 0);
		assertEquals("x", dialog.modelAdapter.getValueAt(5, 4));
		editor = editCell(5, 5);
		type(editor, 'y');
		key(editor, KeyEvent.VK_ESCAPE, 0);
		assertEquals("5-5", dialog.modelAdapter.getValueAt(5, 5));
		assertFalse(dialog.table.isEditing());
	}

	@Test
	public void fixedAndGridSpinnersChangeTheLayout() throws Exception {
		Point corner = dialog.table.getFixedAreaCorner();
		controls().fixedRowsSpinner.setValue(3);
		controls().fixedColsSpinner.setValue(4);
		assertEquals(3, dialog.modelAdapter.getFixedRowCount());
		assertTrue(dialog.table.getFixedAreaCorner().y > corner.y);
		assertTrue(dialog.table.getFixedAreaCorner().x > corner.x);
		int x = dialog.table.getColX(6);
		controls().gridWidthSpinner.setValue(10);
		assertTrue(dialog.table.getColX(6) > x);
	}

	@Test
	public void disabledCellRefusesFocus() throws Exception {
		controls().disabledCellsArea.setText("(6,5)");
		click(6, 4, 0);
		click(6, 5, 0);
		assertEquals("Cell[6,4]", dialog.table.getFocusCell().toString());
		key(dialog.table, KeyEvent.VK_RIGHT, 0);
		assertEquals("Cell[6,6]", dialog.table.getFocusCell().toString());
	}

	@Test
	public void typingSelectsTheFirstRowWhoseCellMatches() throws Exception {
		// "1" alone finds row 10 ("10-0"); the keys typed together find "123-0"
		controls().rowsButton.doClick();
		for (char ch : "123".toCharArray()) {
			type(dialog.table, ch);
		}
		assertEquals(Arrays.asList(123), dialog.table.getSelectionModel().getSelectedIndices());
		assertEquals("Cell[123,0]", dialog.table.getFocusCell().toString());
	}
}
