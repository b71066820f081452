/*
 * Turns mouse input on an XTable into row and column resizing, drag-and-drop of whole rows or
 * columns, selection changes and wheel scrolling. A press first hit-tests the 6-pixel edge bands;
 * a hit makes the following drags and the release resize that strip and fire resizing and resized
 * events. Otherwise the press sets the selection and focus cell, and a drag past 8 pixels can
 * start a strip drag whose drop index is tracked until release. The press point, the resize state
 * and the click timer are shared across these callbacks.
 */
package com.selrenix.xtable.xtable;

import com.selrenix.tools.CellCoord;
import com.selrenix.tools.MouseGestures;
import com.selrenix.tools.OsInfo;
import com.selrenix.xtable.xtable.dnd.DropEvent;
import com.selrenix.xtable.xtable.resize.ResizeEvent;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class MouseHandler extends MouseAdapter implements MouseMotionListener,
		MouseWheelListener {

	private XTable table;
	private Point pressPoint;
	/**
	 * The gap between the pointer and the dragged edge at press time, subtracted on each drag step
	 * so the edge does not jump to the pointer.
	 */
	private int resizeOffset;

	/**
	 * The view index of the strip whose edge hitTestResize last found, including during plain
	 * mouse moves; it is set to -1 on release.
	 */
	private int resizeIndex;
	/**
	 * The view index and size of the strip being resized, read by the getters and by the resized
	 * event on release; both are -1 when no resize is active.
	 */
	private int resizeViewIndex = -1;
	private int resizeSize = -1;
	private EResizeType resizeType = EResizeType.NONE;

	/**
	 * A pending delayed narrowing of the selection, started by a click and stopped by the next
	 * press or click.
	 */
	private Timer clickTimer;

	public MouseHandler(XTable table) {
		this.table = table;
	}

	@Override
	public void mouseClicked(java.awt.event.MouseEvent e) {

		final CellCoord cell = table.getSpanCellAt(e.getPoint());
		if (!table.isValidCell(cell)) {
			return;
		}
		if (!table.getModel().isCellSelectable(cell.row, cell.column)) {
			return;
		}
		if (clickTimer != null) {
			if (clickTimer.isRunning()) {
				clickTimer.stop();
			}
		}

		// A single plain click on a selected strip of a larger selection
		// narrows the selection to that strip after a short delay; the next
		// mouse press cancels the timer.
		int strip = -1;
		// The strip is the clicked row or column, depending on the selection mode; in any other
		// mode it stays -1.
		if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
			strip = cell.row;
		} else if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.COLS) {
			strip = cell.column;
		}
		// Ctrl/Cmd, Shift, Alt, right clicks, repeated clicks and single-selection mode all leave
		// the selection alone, as does a click on an unselected strip or on the only selected one.
		if (e.getClickCount() == 1 && !MouseGestures.isToggleGesture(e) && !MouseGestures.isExtendGesture(e)
				&& !e.isAltDown() && !SwingUtilities.isRightMouseButton(e)
				&& table.getSelectionModel().getSelectionRangeMode() != SelectionModel.SelectionRangeMode.SINGLE_SELECTION
				&& table.getSelectionModel().isIndexSelected(strip)
				&& table.getSelectionModel().getSelectedCount() > 1) {
			clickTimer = new Timer(300, new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The strip is looked up again from the selection mode in force when the timer
					// fires.
					int strip = -1;
					if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
						strip = cell.row;
					} else if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.COLS) {
						strip = cell.column;
					}
					table.getSelectionModel().setSelectionInterval(strip, strip);
				}

			});
			clickTimer.setRepeats(false);
			clickTimer.start();
		}
	}

	@Override
	public void mouseDragged(java.awt.event.MouseEvent event) {

		// An active resize consumes every drag event, so drag-and-drop handling is skipped.
		if (resizeType != EResizeType.NONE) {
			if (resizeType == EResizeType.ROWS) {
				final int resizeViewIndexRow = resizeIndex;
				final int resizeModelIndexRow = table.rowConverter
						.viewToModel(resizeViewIndexRow);

				Point mouseInTable = table.toTablePoint(event.getPoint());
				// The new height is the pointer y in table coordinates, minus the row's top, minus
				// the press offset, then clamped to the model's limits. For example, row top 100,
				// offset -2 and pointer 150 give 52.
				int newSize = mouseInTable.y
						- table.getRowPosition(resizeIndex)
						- resizeOffset;
				// limit sizing
				if (newSize < table.getModel().getRowMinHeight(
						resizeModelIndexRow)) {
					newSize = table.getModel()
							.getRowMinHeight(resizeModelIndexRow);
				}
				if (newSize > table.getModel().getRowMaxHeight(
						resizeModelIndexRow)) {
					newSize = table.getModel().getRowMaxHeight(
							resizeModelIndexRow);
				}
				// The model is updated on every drag step, and listeners get a resizing event with
				// the model index and the clamped size.
				table.getModel().setRowHeight(resizeModelIndexRow, newSize);
				resizeViewIndex = resizeViewIndexRow;
				resizeSize = newSize;
				final ResizeEvent ev = new ResizeEvent(resizeType,
						resizeModelIndexRow, resizeSize, event.getSource());
				table.fireResizing(ev);

			} else {
				final int resizeViewIndexCol = resizeIndex;
				final int resizeModelIndexCol = table.colConverter
						.viewToModel(resizeViewIndexCol);

				Point mouseInTable = table.toTablePoint(event.getPoint());
				// This works like the row case along x, clamped to the column's minimum and
				// maximum width.
				int newSize = mouseInTable.x
						- table.getColumnPosition(resizeViewIndexCol)
						- resizeOffset;
				// limit sizing
				if (newSize < table.getModel().getColMinWidth(
						resizeModelIndexCol)) {
					newSize = table.getModel().getColMinWidth(
							resizeModelIndexCol);
				}
				if (newSize > table.getModel().getColMaxWidth(
						resizeModelIndexCol)) {
					newSize = table.getModel().getColMaxWidth(
							resizeModelIndexCol);
				}
				table.getModel().setColWidth(resizeModelIndexCol, newSize);
				resizeViewIndex = resizeViewIndexCol;
				resizeSize = newSize;
				final ResizeEvent ev = new ResizeEvent(resizeType,
						resizeModelIndexCol, resizeSize, event.getSource());
				table.fireResizing(ev);
			}
			return;
		}

		// The distances from the press point decide whether a drag starts and, when both axes are
		// allowed, which axis wins.
		final int draggedXPixels = Math.abs(event.getPoint().x - pressPoint.x);
		final int draggedYPixels = Math.abs(event.getPoint().y - pressPoint.y);

		// A new strip drag starts only if there is an inner drag handler, no drag is running, and
		// the pointer is still inside the table.
		if (table.getInnerDndHandler() != null
				&& !table.isDragging()
				&& event.getPoint().y >= 0
				&& event.getPoint().y < table.getHeight()
				&& event.getPoint().x >= 0
				&& event.getPoint().x < table.getWidth()) {
			if (pressPoint != null && draggedXPixels > 8
					|| draggedYPixels > 8) { // started dragging a cell
				// The raw cell and its span origin must both be valid; the span origin supplies
				// the dragged index.
				final CellCoord cellClickedWithoutSpan = table
						.getCellAt(pressPoint);
				final CellCoord cellClickedSpanConsidered = table
						.getSpanCellAt(pressPoint);
				if (!table.isValidCell(cellClickedWithoutSpan)
						|| !table.isValidCell(cellClickedSpanConsidered)) {
					return;
				}
				// we must determine IF dragging a row or a column first!
				// compare distance horizontally and vertically, then decide
				Point oldMouseOffset = table.getMouseCellOffset();
				int dragSourceIndex;
				if (table.getInnerDndHandler().canDragFrom(table, XTable.ROW_AXIS,
						cellClickedSpanConsidered.column, pressPoint)
						&& table.getInnerDndHandler().canDragFrom(table, XTable.COLUMN_AXIS,
								cellClickedSpanConsidered.row, pressPoint)) {

					// ROW_AXIS moves a column. A mostly horizontal move, such as dx 12 and dy 5,
					// picks it, and a tie goes to moving the row.
					if (draggedXPixels > draggedYPixels) {
						// dragging a column
						table.setDragOrientation(XTable.ROW_AXIS);
						dragSourceIndex = cellClickedSpanConsidered.column;
						// If the press landed inside a spanned cell but away from its origin
						// column, the x part of the offset kept from the press is zeroed.
						if (cellClickedSpanConsidered.column != cellClickedWithoutSpan.column) {
							oldMouseOffset.x = 0;
						}
					} else {
						table.setDragOrientation(XTable.COLUMN_AXIS);
						dragSourceIndex = cellClickedSpanConsidered.row;
						if (cellClickedSpanConsidered.row != cellClickedWithoutSpan.row) {
							oldMouseOffset.y = 0;
						}
					}

				} else if (table.getInnerDndHandler().canDragFrom(table, XTable.ROW_AXIS,
						cellClickedSpanConsidered.column, pressPoint)) {

					table.setDragOrientation(XTable.ROW_AXIS);
					dragSourceIndex = cellClickedSpanConsidered.column;
					if (cellClickedSpanConsidered.column != cellClickedWithoutSpan.column) {
						oldMouseOffset.x = 0;
					}
				} else if (table.getInnerDndHandler().canDragFrom(table, XTable.COLUMN_AXIS,
						cellClickedSpanConsidered.row, pressPoint)) {

					table.setDragOrientation(XTable.COLUMN_AXIS);
					dragSourceIndex = cellClickedSpanConsidered.row;
					if (cellClickedSpanConsidered.row != cellClickedWithoutSpan.row) {
						oldMouseOffset.y = 0;
					}

				} else {
					return;
				}

				table.setMouseCellOffset(oldMouseOffset);

				// Indices below the fixed count are rejected; for example, with 2 fixed rows a
				// drag of row 1 never starts.
				if (!((table.getDragOrientation() == XTable.COLUMN_AXIS && dragSourceIndex >= table
						.getModel().getFixedRows()) || (table.getDragOrientation() == XTable.ROW_AXIS && dragSourceIndex >= table
						.getModel().getFixedCols()))) {
					// fixed rows and columns can't be moved
					return;
				}

				if (!table.getInnerDndHandler().canDragFrom(table,
						table.getDragOrientation(), dragSourceIndex, pressPoint)) {
					// return if this row/column at the position is not draggable
					return;
				}

				// Starting the drag puts the drop index on the source strip, and the repaint timer
				// then auto-scrolls on each tick for as long as the drag lasts.
				table.setDragging(true);

				table.setLastMousePosition(event.getPoint());

				table.setDragSourceIndex(dragSourceIndex);
				table.setDropIndex(dragSourceIndex); // set to this since we are
				// already over it!

				table.getRepaintTimer().start();
				table.repaint();
			}
		} else if (table.isDragging()) {

			// Listeners get fireDropChanged only when the drop index changes; otherwise they
			// get fireDropMoved, and only if the pointer moved.
			final int newDropIndex = table.getDndCalculator().calculateDropIndex(
					table, event.getPoint());
			if (table.getDropIndex() != newDropIndex) {
				table.setDropIndex(newDropIndex);
				final DropEvent ev = new DropEvent(table.getDragOrientation(),
						newDropIndex, event.getPoint(), table);
				table.fireDropChanged(ev);
			} else if (!table.getLastMousePosition().equals(event.getPoint())) {
				// if mouse moved, return it to the handler
				table.setLastMousePosition(event.getPoint());
				DropEvent ev = new DropEvent(table.getDragOrientation(),
						newDropIndex, event.getPoint(), table);
				table.fireDropMoved(ev);
			}
		}

	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mouseMoved(java.awt.event.MouseEvent e) {
		// The cursor follows the resize hit test: a vertical resize arrow over a row edge, a
		// horizontal one over a column edge, otherwise the table's own cursor. Each change is
		// queued on the event thread.
		switch (hitTestResize(e.getPoint())) {
		case NONE:
			SwingUtilities.invokeLater(() -> {
				table.setCursor(table.getTableCursor());
			});
			break;
		case ROWS:

			SwingUtilities.invokeLater(() -> {
				table.setCursor(Cursor
						.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			});
			break;
		case COLUMNS:

			SwingUtilities.invokeLater(() -> {
				table.setCursor(Cursor
						.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			});
			break;
		}
	}

	@Override
	public void mousePressed(java.awt.event.MouseEvent e) {

		// Any press cancels a narrowing left over from the previous click, so a quick second click
		// keeps the wider selection.
		if (clickTimer != null) {
			if (clickTimer.isRunning()) {
				clickTimer.stop();
			}
		}

		pressPoint = e.getPoint();
		final CellCoord cell = table.getSpanCellAt(e.getPoint());

		// Editing stops when the press lands on a cell other than the one being edited.
		if (table.isEditing() && table.getEditingCell() != null
				&& !table.getEditingCell().equals(cell)) {
			table.getCellEditor().stopCellEditing();
		}

		// A press below the last row clears the selection in row mode; otherwise the row is
		// clamped to the last one, so row 12 of 10 becomes 9. Columns follow the same rule in
		// column mode.
		if (cell.row >= table.getModel().getRowCount()) {
			if (table.selectionModel.getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
				table.selectionModel.clearSelection();
				return;
			}
			cell.row = table.getModel().getRowCount() - 1;
		}
		if (cell.column >= table.getModel().getColCount()) {
			if (table.selectionModel.getSelectionMode() == SelectionModel.SelectionMode.COLS) {
				table.selectionModel.clearSelection();
				return;
			}
			cell.column = table.getModel().getColCount() - 1;
		}

		// The rest runs later on the event thread, so resizeType, the focus and the selection
		// change only once this task runs.
		SwingUtilities.invokeLater(() -> {
			if (!table.isFocusOwner() && table.model.isRowSelectable(cell.row)) {
				table.requestFocusInWindow();
			}

			resizeType = hitTestResize(e.getPoint());
			if (resizeType != EResizeType.NONE) {
				if (resizeType == EResizeType.COLUMNS) {
					// resizeOffset is the press x minus the strip's right edge in screen terms. A
					// press 2 pixels left of the edge gives -2, and later drags keep that gap.
					resizeOffset = e.getPoint().x
							- table.toScreenPoint(
									new Point(
											table.getColumnPosition(resizeIndex), 0)).x
							- table.getModel().getColWidth(
									table.colConverter.viewToModel(resizeIndex));
					resizeSize = table.getModel().getColWidth(
							table.colConverter.viewToModel(resizeIndex));
				} else {
					resizeOffset = e.getPoint().y
							- table.toScreenPoint(
									new Point(0,
											table.getRowPosition(resizeIndex))).y
							- table.getModel().getRowHeight(
									table.rowConverter.viewToModel(resizeIndex));
					resizeSize = table.getModel().getRowHeight(
							table.rowConverter.viewToModel(resizeIndex));
				}
				resizeViewIndex = resizeIndex;
				return;
			}
			// else
			if (cell.row < 0 || cell.column < 0
					|| cell.row >= table.rowConverter.getCount()
					|| cell.column >= table.colConverter.getCount()) {
				return;
			}
			// The mouse cell offset is the vector from the pointer to the cell's centre; a
			// starting drag reuses it.
			final Rectangle cellClicked = table.getCellBounds(
					cell.row, cell.column);
			table.setMouseCellOffset(new Point((int) cellClicked.getCenterX()
					- e.getPoint().x, (int) cellClicked.getCenterY()
					- e.getPoint().y));

			SelectionModel sel = table.getSelectionModel();

			// if multirange, if meta/ctrl-clicked then we should ADD to the
			// range or REMOVE if already there
			int strip = -1;
			if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
				strip = cell.row;
			} else if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.COLS) {
				strip = cell.column;
			}
			// In multiple-interval mode, Ctrl (Cmd on Mac) toggles the clicked strip, and only an
			// added strip takes the focus cell. Popup-trigger presses skip this branch.
			if (!e.isPopupTrigger()
					&& sel.getSelectionRangeMode() == SelectionModel.SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION
					&& ((OsInfo.isMac() && e.isMetaDown()) || (!OsInfo
							.isMac() && e
							.isControlDown()))) {
				if (sel.isIndexSelected(strip)) {
					sel.removeSelectionInterval(strip, strip);
				} else {
					sel.addSelectionInterval(strip, strip);
					table.getSelectionModel().setFocusCell(cell);
				}
			} else if (e.isShiftDown()
					&& sel.getSelectionRangeMode() != SelectionModel.SelectionRangeMode.SINGLE_SELECTION) {
				// shift+clicking should extend a range
				if (sel.isSelectionEmpty()) {
					sel.setSelectionInterval(strip, strip);
				} else {
					// Shift extends from the clicked strip to the far end of the current
					// selection, leaving out indices for which isRowSelectable is false. For
					// example, with 5 to 8 selected, Shift on 2 selects 2 to 8 and Shift on 10
					// selects 5 to 10.
					if (strip < sel.getMinSelectedIndex()) {
						final int maxSel = sel.getMaxSelectedIndex();
						final List<Integer> newSel = new ArrayList<>();
						for (int i = strip; i <= maxSel; ++i) {
							if (table.getModel().isRowSelectable(i)) {
								newSel.add(i);
							}
						}
						sel.setSelectedIndices(newSel);
					} else {
						final int minSel = sel.getMinSelectedIndex();
						final List<Integer> newSel = new ArrayList<>();
						for (int i = minSel; i <= strip; ++i) {
							if (table.getModel().isRowSelectable(i)) {
								newSel.add(i);
							}
						}
						sel.setSelectedIndices(newSel);
					}
				}
				sel.setFocusCell(cell);

			}

			else if (sel.getFocusCell() == null
					|| sel.getFocusCell().row != cell.row
					|| !sel.isIndexSelected(strip)
					|| sel.getFocusCell().column != cell.column) {
				// a different cell than the current lead was clicked
				if (table.getModel().isCellSelectable(cell.row, cell.column)) {
					sel.setFocusCell(cell);
				} else if (sel.getFocusCell() != null) {
					// On an unselectable cell, row mode moves the focus to the clicked row and
					// keeps its column; other modes keep its row and take the clicked column.
					// Either move happens only if the target cell is selectable.
					if (table.selectionModel.getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
						if (table.getModel().isCellSelectable(cell.row,
								sel.getFocusCell().column)) {
							sel.moveFocus(cell.row,
									sel.getFocusCell().column);
						}
					} else {
						if (table.getModel().isCellSelectable(
								sel.getFocusCell().row, cell.column)) {
							sel.moveFocus(
									sel.getFocusCell().row, cell.column);
						}
					}
				}
			}
			table.repaint();

		});
	}

	@Override
	public void mouseReleased(java.awt.event.MouseEvent event) {

		// A finished resize reports the last clamped size again as a resized event, and the resize
		// state then returns to its idle values.
		if (resizeType != EResizeType.NONE) {
			final int lastResizeModelIndex = resizeType == EResizeType.ROWS ? table.rowConverter
					.viewToModel(resizeViewIndex)
					: table.colConverter.viewToModel(resizeViewIndex);
			final ResizeEvent ev = new ResizeEvent(resizeType,
					lastResizeModelIndex, resizeSize, event.getSource());
			table.fireResized(ev);
		}
		resizeIndex = -1;
		resizeType = EResizeType.NONE;
		resizeViewIndex = -1;
		resizeSize = -1;

		CellCoord cell = table.getCellAt(event.getPoint());

		if (table.isDragging()) { // after a drag; either dropped, or cancelling
			// The drop index is recomputed at the release point. The drag is cancelled if the
			// pointer is outside the table, off the grid on the drag axis, or rejected by
			// canDropAt or canAcceptDrop.
			table.setDropIndex(table.getDndCalculator()
					.calculateDropIndex(table, event.getPoint()
					));
			Point mouse = event.getPoint();
			if (mouse.x < 0 || mouse.y < 0 || mouse.x > table.getWidth()
					|| mouse.y > table.getHeight()) {
				table.cancelDrag();
			} else {
				if ((table.getDragOrientation() == XTable.ROW_AXIS && cell.column < 0)) {
					table.cancelDrag();
					return;
				}
				if ((table.getDragOrientation() == XTable.COLUMN_AXIS && cell.row < 0)) {
					table.cancelDrag();
					return;
				}
				if (!table.getInnerDndHandler().canDropAt(table, table
						.getDropIndex(), event.getPoint())) {
					table.cancelDrag();
					return;
				}
				// The finally block also runs after the return of a successful drop, so dragging,
				// the repaint timer and the drop and source indices are reset either way.
				try {
					final boolean result = table.getInnerDndHandler().canAcceptDrop(
							table, table.getDropIndex(),
							event.getPoint());
					if (!result) {
						// cancel the drag
						table.cancelDrag();
					} else {
						endDrag();
						return;
					}
				} finally {
					// when we're done, dragging whether true or not, must be
					// set false
					table.setDragging(false);
					table.getRepaintTimer().stop();
					table.setDropIndex(-1);
					table.setDragSourceIndex(-1);

					table.repaint();
				}
			}

		}

	}

	// nothing more to do after a successful drop
	private void endDrag() {
	}

	@Override
	public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
		// Wheel events with Ctrl or Meta held are ignored, and so are all wheel events when wheel
		// scrolling is off.
		if (!e.isMetaDown() && !e.isControlDown()) {
			if (!table.isMouseWheelScrolling()) {
				return;
			}
			Point scroll = new Point(table.getScrollPoint());
			// Shift scrolls horizontally, and the flip setting swaps the two axes.
			boolean shiftDown = e.isShiftDown();
			if (table.isFlipMouseWheel()) {
				shiftDown = !shiftDown;
			}
			if (shiftDown) {
				if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
					scroll.setLocation(scroll.x
							- (e.getUnitsToScroll()
									* table.getDragThreshold() * -1), scroll.y);
				} else {
					scroll.setLocation(scroll.x
							- (e.getScrollAmount() * e
									.getWheelRotation()) * -1, scroll.y);
				}
			} else // normal vertical scroll
			{
				// Unit scrolling moves by units times the drag threshold, so 3 units with a
				// threshold of 10 move 30 pixels down. Block scrolling moves by the scroll amount
				// times the rotation.
				if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
					scroll.setLocation(
							scroll.x,
							scroll.y
									+ (e.getUnitsToScroll() * table
											.getDragThreshold()));
				} else {
					scroll.setLocation(scroll.x, scroll.y
							+ (e.getScrollAmount() * e.getWheelRotation()));
				}
			}
			table.scrollToPoint(scroll);
		}
	}

	/**
	 * Returns the kind of edge under the point and stores the strip to resize in resizeIndex. Rows
	 * are tested first, and only left of the fixed area unless row resize is allowed everywhere,
	 * so in the corner a row edge wins. Columns are tested the same way above the fixed area.
	 */
	public EResizeType hitTestResize(Point point) {
		final Point fixedAreaCorner = table.getFixedAreaCorner();

		// rows (row header based)
		if (table.isRowResizeEverywhere()
				|| point.x < fixedAreaCorner.x) {
			final int row = table.getRowAt(point);
			if (row >= table.rowConverter.getCount()) {
				return EResizeType.NONE;
			}
			// The row's bounds are widened by the renderer's offsets, and the first and last rows
			// also by the opposite offset.
			int rowBeginY = table.getRowPosition(row)
					- table.getRenderer().getHorizontalOffsetBefore();
			int rowEndY = rowBeginY
					+ table.getModel().getRowHeight(
							table.rowConverter.viewToModel(row))
					+ table.getRenderer().getHorizontalOffsetAfter();
			if (row == 0) {
				rowBeginY -= table.getRenderer().getHorizontalOffsetAfter();
			}
			if (row == table.rowConverter.getCount() - 1) {
				rowEndY += table.getRenderer().getHorizontalOffsetBefore();
			}
			Point tablePoint = table.toTablePoint(point);
			// A 6-pixel band at the top edge resizes the row above; with bounds starting at 100 it
			// catches table y below 106. The band at the bottom edge resizes this row. Each band
			// works only if the model lets that row be resized.
			if (tablePoint.y < rowBeginY + 6
					&& row > 0
					&& table.getModel().isRowResizable(
							table.rowConverter.viewToModel(row - 1))) {
				// over the top side of the row
				resizeIndex = row - 1;
				return EResizeType.ROWS;
			}
			if (tablePoint.y > rowEndY - 6
					&& table.getModel().isRowResizable(
							table.rowConverter.viewToModel(row))) {
				// over bottom side
				resizeIndex = row;
				return EResizeType.ROWS;
			}

		}
		// columns (column header based)
		if (table.isColumnResizeEverywhere()
				|| point.y < fixedAreaCorner.y) {
			final int column = table.getColumnAt(point);
			if (column >= table.getModel().getColCount()) {
				return EResizeType.NONE;
			}

			int columnBeginX = table.getColumnPosition(column)
					- table.getRenderer().getVerticalOffsetBefore();
			int columnEndX = columnBeginX
					+ table.getModel().getColWidth(
							table.colConverter.viewToModel(column))
					+ table.getRenderer().getVerticalOffsetAfter();
			if (column == 0) {
				columnBeginX -= table.getRenderer().getVerticalOffsetAfter();
			}
			if (column == table.colConverter.getCount() - 1) {
				columnEndX += table.getRenderer().getVerticalOffsetBefore();
			}
			Point tablePoint = table.toTablePoint(point);
			// Columns use the same 6-pixel bands on their left and right edges.
			if (tablePoint.x < columnBeginX + 6
					&& column > 0
					&& table.getModel().isColumnResizable(
							table.colConverter.viewToModel(column - 1))) {
				// over the left side of the column
				resizeIndex = column - 1;
				return EResizeType.COLUMNS;
			}
			if (tablePoint.x > columnEndX - 6 && table.getModel().isColumnResizable(
					table.colConverter.viewToModel(column))) {
				// over right side
				resizeIndex = column;
				return EResizeType.COLUMNS;
			}

		}
		return EResizeType.NONE;
	}

	public int getResizeViewIndex() {
		return resizeViewIndex;
	}

	public int getResizeSize() {
		return resizeSize;
	}

	public EResizeType getResizeType() {
		return resizeType;
	}

	/**
	 * Returns a copy, so callers cannot move the stored press point; it is null before the first
	 * press.
	 */
	public Point getPressPoint() {
		if (pressPoint == null) {
			return null;
		}
		return new Point(pressPoint);
	}

}
