/*
 * Turns mouse input on an XTable into row and column resizing, drag-and-drop of whole rows or
 * columns, selection changes, cursor feedback and wheel scrolling. A press first asks
 * getResizeTypeAt whether it lies on a resizable boundary. If so, later drags resize that strip
 * and the release fires the end event; otherwise the press updates selection and focus, and a long
 * enough drag starts a move. resizeIndex, resizeType, resizeOffset, lastResizeIndex and resizeSize
 * are shared between the handlers and reset to idle values on release, so the handlers expect
 * press, drag and release in that order. The selection and resize setup in the press handler runs
 * later on the event queue through invokeLater.
 */
package com.selrenix.xtable.xtable;

import com.selrenix.tools.Cell;
import com.selrenix.tools.MouseUtils;
import com.selrenix.tools.OsUtils;
import com.selrenix.tools.gui.mouse.ClickAdapter;
import com.selrenix.xtable.xtable.dragdrop.DropEvent;
import com.selrenix.xtable.xtable.resize.ResizeEvent;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class XTableMouseController
        extends ClickAdapter
        implements MouseMotionListener, MouseWheelListener {

    protected XTable table = null;
    /**
     * Distance between the press point and the far edge of the strip being resized, taken at press
     * time and subtracted during drags so the edge stays where the cursor grabbed it instead of
     * jumping to the cursor.
     */
    private int resizeOffset;
    /**
     * View index of the row or column whose trailing edge is under the mouse; written as a side
     * effect of getResizeTypeAt, so every hover and press updates it.
     */
    private int resizeIndex;

    /**
     * Both stay -1 while no resize runs; during a resize they hold the view index and the latest
     * size applied, which the release handler reports.
     */
    private int lastResizeIndex = -1, resizeSize = -1;
    private EResizeType resizeType = EResizeType.NONE;
    /**
     * One-shot timer that delays collapsing a multi-strip selection; any later press or click
     * stops it, so a quick second click cancels the collapse.
     */
    private Timer selectTimer;

    public XTableMouseController(XTable table) {
        super();
        this.table = table;
    }

    /**
     * Handles a finished click on a strip that is already part of a selection of several,
     * scheduling the selection to shrink to that one strip after XTable.MULTI_CLICK_INTERVAL
     * milliseconds. Disabled tables, clicks outside any cell and unselectable cells are ignored.
     */
    public void handleClickSelection(final MouseEvent e) {
        // ignore disabled clicks
        if (!table.isEnabled()) {
            return;
        }

        // find where the click took place
        final Cell cell = table.getSpanningCellAt(e.getPoint());
        // ignore clicks on empty space
        if (!table.isValidCell(cell)) {
            return;
        }
        if (!table.getModel().isCellSelectable(cell.row, cell.col)) {
            return;
        }

        // A pending collapse from an earlier click is dropped first, so only the latest click can
        // schedule one.
        if (selectTimer != null && selectTimer.isRunning()) {
            selectTimer.stop();
        }

        // The strip is the row index in ROWS mode and the column index in COLS mode; in any other
        // mode it stays -1.
        int strip = -1;
        if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
            strip = cell.row;
        } else if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.COLS) {
            strip = cell.col;
        }

        // All of these must hold: one click without the toggle (Cmd/Ctrl) or extend (Shift) key
        // the press acted on, not the right button, no Alt, a range mode other than single
        // selection, the strip already selected and more than one strip selected.
        if (e.getClickCount() == 1
                && !(OsUtils.isMac() ? e.isMetaDown() : e.isControlDown()) && !e.isShiftDown()
                && !MouseUtils.isOnlyRightMouseButton(e)
                && !e.isAltDown()
                && !SwingUtilities.isRightMouseButton(e)
                && table.getSelectionModel().getSelectionRangeMode() != SelectionModel.SelectionRangeMode.SINGLE_SELECTION && table.getSelectionModel().isSelected(strip)
                && table.getSelectionModel().getSelectionCount() > 1) {
            selectTimer = new Timer(XTable.MULTI_CLICK_INTERVAL, new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Recomputed when the timer fires, so a selection mode changed during the
                    // delay decides whether the row or the column is kept.
                    int strip = -1;
                    if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
                        strip = cell.row;
                    } else if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.COLS) {
                        strip = cell.col;
                    }
                    table.getSelectionModel().replaceRange(strip, strip);
                }
            });
            // Non-repeating, so each scheduled click collapses the selection at most once.
            selectTimer.setRepeats(false);
            selectTimer.start();
        }
    }

    /**
     * While a resize is active, each drag event writes the new size of the grabbed strip to the
     * model; otherwise it starts a row or column drag once the mouse has moved far enough, or
     * updates the drop target of a drag already running.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (resizeType != EResizeType.NONE) {
            if (resizeType == EResizeType.ROWS) {
                int resizeViewIndexRow = resizeIndex;
                // resizeIndex is a view index while sizes and limits are kept per model index, so
                // it is converted before reading limits or writing the height.
                int resizeModelIndexRow = table.rowConverter.toModelIndex(resizeViewIndexRow);

                Point mouseInTable = table.toUnscrolledPoint(e.getPoint());
                // Example: row top at 200 in unscrolled coordinates, offset 2 and cursor at 250
                // give a height of 48, then clamped to the model's minimum and maximum; if the
                // minimum exceeds the maximum, the maximum wins because it is applied last.
                int newSize = mouseInTable.y - table.getRowY(resizeIndex) - resizeOffset;
                if (newSize < table.getModel().getMinRowHeight(resizeModelIndexRow)) {
                    newSize = table.getModel().getMinRowHeight(resizeModelIndexRow);
                }
                if (newSize > table.getModel().getMaxRowHeight(resizeModelIndexRow)) {
                    newSize = table.getModel().getMaxRowHeight(resizeModelIndexRow);
                }
                table.getModel().setRowHeight(resizeModelIndexRow, newSize);

                // Recorded so the release handler can report the final index and size.
                lastResizeIndex = resizeViewIndexRow;
                resizeSize = newSize;
                ResizeEvent ev = new ResizeEvent(resizeType, resizeModelIndexRow, resizeSize, e.getSource());
                table.fireResizeBegun(ev);
            } else {
                int resizeViewIndexCol = resizeIndex;
                int resizeModelIndexCol = table.colConverter.toModelIndex(resizeViewIndexCol);

                Point mouseInTable = table.toUnscrolledPoint(e.getPoint());
                // Example: column left edge at 100, offset 2 and cursor at 200 give a width of 98
                // before the limits below.
                int newSize = mouseInTable.x - table.getColX(resizeViewIndexCol) - resizeOffset;
                if (newSize < table.getModel().getMinColumnWidth(resizeModelIndexCol)) {
                    newSize = table.getModel().getMinColumnWidth(resizeModelIndexCol);
                }
                // Limit the size of the column to its next neighbour
                if (table.isFixedHorizontalScroll() && resizeModelIndexCol < table.getModel().getColumnCount() - 1) {
                    // The cap runs from this column's left edge to the next column's right edge,
                    // less the resize margin, so the neighbour keeps at least that margin; e.g.
                    // left 100, neighbour right 300, margin 10 gives 190. It is applied after the
                    // minimum and so can go below it.
                    int maxWidthForResizeCol = (int) table.getCellBounds(0, resizeViewIndexCol + 1).getMaxX() - table.getCellLocation(0, resizeViewIndexCol).x - table.getModel().getResizeMargin();
                    if (newSize > maxWidthForResizeCol) {
                        newSize = maxWidthForResizeCol;
                    }
                }
                if (newSize > table.getModel().getMaxColumnWidth(resizeModelIndexCol)) {
                    newSize = table.getModel().getMaxColumnWidth(resizeModelIndexCol);
                }
                table.getModel().setColumnWidth(resizeModelIndexCol, newSize);

                lastResizeIndex = resizeViewIndexCol;
                resizeSize = newSize;
                ResizeEvent ev = new ResizeEvent(resizeType, resizeModelIndexCol, resizeSize, e.getSource());
                // The begun event for columns is posted to run after the current event has been
                // handled.
                SwingUtilities.invokeLater(() -> table.fireResizeBegun(ev));
            }

            // While a resize is in progress, drag events never also start or update a
            // drag-and-drop.
            return;
        }

		/* distance the mouse has moved since it was pressed */
        int draggedXPixels = Math.abs(e.getPoint().x - super.pressPoint.x);
        int draggedYPixels = Math.abs(e.getPoint().y - super.pressPoint.y);

		/* 
         * A drag only starts after the mouse moved more than 8 pixels,
		 * and only while the mouse is inside the table bounds
		 */
        if (table.getDndHandler() != null && !table.isDragging() && e.getPoint().y >= 0 && e.getPoint().y < table.getHeight() && e.getPoint().x >= 0 && e.getPoint().x < table.getWidth()) {
            // Example: 5 pixels across and 9 down is enough, because either axis alone may pass
            // the threshold.
            if (super.pressPoint != null && (draggedXPixels > 8 || draggedYPixels > 8)) {

                // The plain cell and the spanning cell at the press point differ when the press
                // lands inside a merged cell away from its anchor; both must be valid or no drag
                // starts.
                Cell cellClickedWithoutSpan = table.getCellAt(super.pressPoint);
                Cell cellClickedSpanConsidered = table.getSpanningCellAt(super.pressPoint);
                if (!table.isValidCell(cellClickedWithoutSpan) ||
                        !table.isValidCell(cellClickedSpanConsidered)) {
                    return;
                }
                int dragSourceIndex;
                Point oldMouseOffset = table.getMouseCellOffset();
                // Orientation 0 moves columns and 1 moves rows; when the handler allows both, the
                // axis with the larger movement wins, e.g. 12 across and 5 down picks the column.
                if (table.getDndHandler().isMoveAllowed(table, XTable.HORIZONTAL_DRAG, cellClickedSpanConsidered.col, super.pressPoint) &&
                        table.getDndHandler().isMoveAllowed(table, XTable.VERTICAL_DRAG, cellClickedSpanConsidered.row, super.pressPoint)) {

                    if (draggedXPixels > draggedYPixels) {
                        // mostly horizontal movement: drag the column
                        table.setDragOrientation(XTable.HORIZONTAL_DRAG);
                        dragSourceIndex = cellClickedSpanConsidered.col;
                        // When the press lies in a span whose anchor differs from the plain cell
                        // on the dragged axis, only that axis of the stored press offset is reset
                        // to 0.
                        if (cellClickedSpanConsidered.col != cellClickedWithoutSpan.col) {
                            oldMouseOffset.x = 0;
                        }
                    } else {
                        // mostly vertical movement: drag the row
                        table.setDragOrientation(XTable.VERTICAL_DRAG);
                        dragSourceIndex = cellClickedSpanConsidered.row;
                        if (cellClickedSpanConsidered.row != cellClickedWithoutSpan.row) {
                            oldMouseOffset.y = 0;
                        }
                    }
                } else if (table.getDndHandler().isMoveAllowed(table, XTable.HORIZONTAL_DRAG, cellClickedSpanConsidered.col, super.pressPoint)) {
                    table.setDragOrientation(XTable.HORIZONTAL_DRAG);
                    dragSourceIndex = cellClickedSpanConsidered.col;
                    if (cellClickedSpanConsidered.col != cellClickedWithoutSpan.col) {
                        oldMouseOffset.x = 0;
                    }
                } else if (table.getDndHandler().isMoveAllowed(table, XTable.VERTICAL_DRAG, cellClickedSpanConsidered.row, super.pressPoint)) {
                    table.setDragOrientation(XTable.VERTICAL_DRAG);
                    dragSourceIndex = cellClickedSpanConsidered.row;
                    if (cellClickedSpanConsidered.row != cellClickedWithoutSpan.row) {
                        oldMouseOffset.y = 0;
                    }
                } else {
                    return;
                }
                table.setMouseCellOffset(oldMouseOffset);
                // check the handler agrees to drag this column/row.
                if (((table.getDragOrientation() == XTable.VERTICAL_DRAG && dragSourceIndex >= table.getModel().getFixedRowCount())
                        || (table.getDragOrientation() == XTable.HORIZONTAL_DRAG && dragSourceIndex >= table.getModel().getFixedColumnCount()))
                        && table.getDndHandler().isMoveAllowed(table, table.getDragOrientation(), dragSourceIndex, super.pressPoint)) {
                    // Reached only for indices at or past the fixed row or column count, so fixed
                    // strips never move. The drop index starts equal to the source, and the
                    // auto-scroll timer keeps running until the release handler stops it.
                    table.setDragging(true);
                    table.setLastMousePosition(e.getPoint());
                    table.setDragSourceIndex(dragSourceIndex);
                    table.setDropIndex(dragSourceIndex);
                    table.getAutoScrollTimer().start();
                    table.repaint();
                }
            }
        } else if (table.isDragging()) {
            // work out drop index
            int newDropIndex = table.getDndCalculator().calculateDropIndex(table, e.getPoint(), null);
            // A new drop index fires fireDropPositionChanged with that index; the same index with a moved
            // mouse fires fireDropIndicatorUpdated instead, and an unchanged position fires nothing.
            if (table.getDropIndex() != newDropIndex) {
                table.setDropIndex(newDropIndex);
                // update table
                DropEvent ev = new DropEvent(table.getDragOrientation(), newDropIndex, e.getPoint(), table);
                table.fireDropPositionChanged(ev);
            } else if (!table.getLastMousePosition().equals(e.getPoint())) {
                table.setLastMousePosition(e.getPoint());
                DropEvent ev = new DropEvent(table.getDragOrientation(), newDropIndex, e.getPoint(), table);
                table.fireDropIndicatorUpdated(ev);
            }
        }
    }

    /**
     * Empty: entering or leaving the table changes neither the cursor nor any resize or drag
     * state.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Picks the cursor from getResizeTypeAt: north-resize over a row edge, west-resize over a
     * column edge, otherwise the table's own cursor. The call also updates resizeIndex, keeping it
     * matched to the boundary under the mouse.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        if (!table.isEnabled()) {
            return;
        }

        switch (getResizeTypeAt(e.getPoint())) {
            case NONE:
                SwingUtilities.invokeLater(() -> table.setCursor(table.getTableCursor()));
                break;
            case ROWS:
                SwingUtilities.invokeLater(() -> table.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR)));
                break;
            case COLUMNS:
                SwingUtilities.invokeLater(() -> table.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR)));
                break;
        }
    }

    /**
     * Handles a press: ends editing of a different cell, clamps or rejects clicks past the last
     * row or column, then on the event queue either starts a resize or applies a Ctrl/Cmd toggle,
     * a Shift range or a plain focus change.
     */
    public void handleMousePressed(MouseEvent e) {
        if (!table.isEnabled()) {
            return;
        }

        if (selectTimer != null && selectTimer.isRunning()) {
            selectTimer.stop();
        }
        final Cell cell = table.getSpanningCellAt(e.getPoint());
        // stop editing when clicking on a different cell
        if (table.isEditing() && table.getEditingCell() != null && !table.getEditingCell().equals(cell)) {
            table.getCellEditor().stopCellEditing();
        }

        // check if the index is valid.
        if (cell.row >= table.getModel().getRowCount()) {
            // Past the last row, ROWS mode clears the selection and stops; other modes fall back
            // to the last row, e.g. a click below 10 rows targets row 9.
            if (table.selectionModel.getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
                table.selectionModel.clearSelection();
                return;
            }
            cell.row = table.getModel().getRowCount() - 1;
        }
        // check if the index is valid.
        if (cell.col >= table.getModel().getColumnCount()) {
            // Same rule for columns, with COLS mode clearing the selection.
            if (table.selectionModel.getSelectionMode() == SelectionModel.SelectionMode.COLS) {
                table.selectionModel.clearSelection();
                return;
            }
            cell.col = table.getModel().getColumnCount() - 1;
        }

        // Everything below runs later on the event queue, so events already queued before it are
        // handled while resizeType still holds its earlier value.
        SwingUtilities.invokeLater(() -> {
            // Focus is requested only when the table lacks it and the model allows selecting the
            // clicked row index.
            if (table.isFocusOwner()) // nothing to do.
            {
            } else if (table.model.isIndexSelectable(cell.row)) {
                table.requestFocusInWindow();
            }

            // getResizeTypeAt also sets resizeIndex, which the offset and size below read.
            resizeType = getResizeTypeAt(e.getPoint());
            if (resizeType != EResizeType.NONE) {
                if (resizeType == EResizeType.COLUMNS) {
                    // Offset is how far the press lies past the column's right edge in scrolled
                    // coordinates; e.g. a column at 100 with width 80 pressed at 182 gives 2.
                    // resizeSize starts at the current width, so a release without a drag reports
                    // the width unchanged.
                    resizeOffset = e.getPoint().x - table.toScrolledPoint(new Point(table.getColX(resizeIndex), 0)).x - table.getModel().getColumnWidth(table.colConverter.toModelIndex(resizeIndex));
                    resizeSize = table.getModel().getColumnWidth(table.colConverter.toModelIndex(resizeIndex));
                } else {
                    // Same for rows, measured from the bottom edge of the row.
                    resizeOffset = e.getPoint().y - table.toScrolledPoint(new Point(0, table.getRowY(resizeIndex))).y - table.getModel().getRowHeight(table.rowConverter.toModelIndex(resizeIndex));
                    resizeSize = table.getModel().getRowHeight(table.rowConverter.toModelIndex(resizeIndex));
                }
                // Recorded now so that a release without any drag still fires a resize-ended event
                // for this strip.
                lastResizeIndex = resizeIndex;
                return;
            }
            // click on cell
            if (cell.row >= 0 && cell.col >= 0 && cell.row < table.rowConverter.getSize() && cell.col < table.colConverter.getSize()) {
                // record the difference between center of cell and the clicked point.
                Rectangle cellClicked = table.getCellBounds(cell.row, cell.col);
                // Offset is cell centre minus press point, e.g. centre (150, 40) and press (140,
                // 45) give (10, -5); the drag code reads it back when a move starts.
                table.setMouseCellOffset(new Point((int) cellClicked.getCenterX() - e.getPoint().x, (int) cellClicked.getCenterY() - e.getPoint().y));
                SelectionModel sel = table.getSelectionModel();

                int strip = -1;
                if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
                    strip = cell.row;
                } else if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.COLS) {
                    strip = cell.col;
                }

                // do selections
                if (!e.isPopupTrigger()
                        && sel.getSelectionRangeMode() == SelectionModel.SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION
                        && ((OsUtils.isMac() && e.isMetaDown()) || (!OsUtils.isMac() && e.isControlDown()))) {
                    // Toggle uses Cmd on a Mac and Ctrl elsewhere, only in multiple-interval mode
                    // and not on a popup trigger; a newly selected strip also takes the focus,
                    // while deselecting leaves the focus where it was.
                    if (sel.isSelected(strip)) {
                        sel.deselectRange(strip, strip);
                    } else {
                        sel.selectRange(strip, strip);
                        table.getSelectionModel().setFocus(cell);
                    }
                } else if (e.isShiftDown() && sel.getSelectionRangeMode() != SelectionModel.SelectionRangeMode.SINGLE_SELECTION) {
                    // Shift extends from the clicked strip to the far end of the existing
                    // selection, keeping only selectable indices; e.g. with 3 to 5 selected,
                    // clicking 8 gives 3 to 8 and clicking 1 gives 1 to 5. With an empty selection
                    // only the clicked strip is selected.
                    if (sel.isSelectionEmpty()) {
                        sel.replaceRange(strip, strip);
                    } else {
                        if (strip < sel.getMinSelectedIndex()) {
                            int maxSel = sel.getMaxSelectedIndex();
                            List<Integer> newSel = new ArrayList<>();
                            for (int i = strip; i <= maxSel; i++) {
                                if (table.getModel().isIndexSelectable(i)) {
                                    newSel.add(i);
                                }
                            }
                            sel.setSelectedIndices(newSel);
                        } else {
                            int minSel = sel.getMinSelectedIndex();
                            List<Integer> newSel = new ArrayList<>();
                            for (int i = minSel; i <= strip; i++) {
                                if (table.getModel().isIndexSelectable(i)) {
                                    newSel.add(i);
                                }
                            }
                            sel.setSelectedIndices(newSel);
                        }
                    }
                    // The focus moves to the clicked cell here without checking whether that cell
                    // is selectable.
                    sel.setFocus(cell);
                } else if (sel.getFocus() == null
                        || (sel.getFocus().row != cell.row || sel.isSelected(strip) == false)
                        || sel.getFocus().col != cell.col) {
                    // move the focus to the clicked cell
                    if (table.getModel().isCellSelectable(cell.row, cell.col)) {
                        // Reached when there is no focus, the row or column differs from the
                        // focus, or the clicked strip is unselected; a click on the focused cell
                        // of a selected strip changes nothing.
                        sel.setFocus(cell);
                    } else {
                        // the clicked cell cannot be selected: select the matching cell
                        // in the row or column of the current focus instead
                        if (sel.getFocus() != null) {
                            // In ROWS mode the clicked row is paired with the focus column,
                            // otherwise the focus row with the clicked column; if that cell is
                            // also unselectable, nothing is selected.
                            if (table.selectionModel.getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
                                if (table.getModel().isCellSelectable(cell.row, sel.getFocus().col)) {
                                    sel.selectCell(cell.row, sel.getFocus().col);
                                }
                            } else {
                                if (table.getModel().isCellSelectable(sel.getFocus().row, cell.col)) {
                                    sel.selectCell(sel.getFocus().row, cell.col);
                                }
                            }
                        }
                    }
                }
                table.repaint();
            }
        });
    }

    /**
     * Finishes whatever the press started: fires resize-ended events, resets the resize fields to
     * idle, then completes or cancels a running drag.
     */
    public void handleMouseReleased(final MouseEvent e) {
        int lastResizeModelIndex = resizeType == EResizeType.ROWS ? table.rowConverter.toModelIndex(lastResizeIndex) : table.colConverter.toModelIndex(lastResizeIndex);
        if (resizeType != EResizeType.NONE) {
            // For columns in a table with fixed horizontal scroll, each later column also gets a
            // resize-ended event carrying a width that spreads the free space; this code only
            // fires those events and writes no widths itself.
            if (resizeType == EResizeType.COLUMNS && table.isFixedHorizontalScroll()) {
                // Trigger event for size change on the resized column
                final ResizeEvent ev = new ResizeEvent(resizeType, lastResizeModelIndex, resizeSize, e.getSource());
                SwingUtilities.invokeLater(() -> table.fireResizeEnded(ev));
                // Resize remaining columns to fill the free space from the table boundary
                int change = table.getWidth() - (int) table.getCellBounds(0, table.getModel().getColumnCount() - 1).getMaxX();
                // Leave out the per-column gap of the remaining columns
                change -= (table.getModel().getColumnCount() - lastResizeModelIndex + 1) * table.getRenderer().getColumnGridThickness();
                // Calculate total width of columns (after resizing one of them), from the last column to the column immediately after the resized column
                int totalWidthAfterResizeColumn = (int) (table.getCellBounds(0, table.getModel().getColumnCount() - 1).getMaxX() - table.getCellBounds(0, lastResizeModelIndex).getMaxX());
                // Example: table width 500 and last column ending at 440 give 60; with 5 columns,
                // resized index 1 and gap 2 this drops by (5-1+1)*2 = 10 to 50. If the columns
                // after index 1 span 240 pixels, a column of width 80 gets round(50*80/240) = 17,
                // so its event carries 97. A negative change shrinks the columns the same way.
                for (int c = lastResizeModelIndex + 1; c <= table.getModel().getColumnCount() - 1; c++) {
                    // Grow each column in proportion to its share of the width after the resized column
                    int changeForThisColumn = Math.round(change * ((float) table.getModel().getColumnWidth(c) / (float) totalWidthAfterResizeColumn));
                    int newColumnWidth = table.getModel().getColumnWidth(c) + changeForThisColumn;

                    final ResizeEvent event = new ResizeEvent(resizeType, c, newColumnWidth, e.getSource());
                    SwingUtilities.invokeLater(() -> table.fireResizeEnded(event));

                }
            } else {
                final ResizeEvent ev = new ResizeEvent(resizeType, lastResizeModelIndex, resizeSize, e.getSource());
                // Other resizes fire the ended event directly with the size last recorded during
                // the drag or at the press.
                table.fireResizeEnded(ev);
            }
        }
        // Resize state is cleared before the drag handling, so the next move or press starts from
        // idle.
        resizeIndex = -1;
        resizeType = EResizeType.NONE;
        lastResizeIndex = -1;
        resizeSize = -1;
        Cell cell = table.getCellAt(e.getPoint());

        if (table.isDragging()) {
            // recalculate the drop index at the release point
            table.setDropIndex(table.getDndCalculator().calculateDropIndex(table, e.getPoint(), null));
            Point mouse = e.getPoint();
            if (mouse.x < 0 || mouse.y < 0 || mouse.x > table.getWidth() || mouse.y > table.getHeight()) {
                // releasing outside the table cancels the drag.
                table.cancelDragging();
                return;
            }
            // A release that maps to no column for orientation 0, or no row for orientation 1,
            // cancels the drag.
            if (table.getDragOrientation() == XTable.HORIZONTAL_DRAG && cell.col < 0) {
                table.cancelDragging();
                return;
            }
            if (table.getDragOrientation() == XTable.VERTICAL_DRAG && cell.row < 0) {
                table.cancelDragging();
                return;
            }
            // The handler can still refuse a drop at this index, which also cancels.
            if (!table.getDndHandler().isValidDropPosition(table, table.getDropIndex(), e.getPoint())) {
                table.cancelDragging();
                return;
            }

            // Once drop has been called, the finally block runs on every way out, including the
            // return after a refused drop and any exception, so dragging, the auto-scroll timer
            // and both indices end reset.
            try {
                if (!table.getDndHandler().isDropTargetAllowed(table, table.getDropIndex(), e.getPoint())) {
                    table.cancelDragging();
                    return;
                }
                onDropComplete();
            } finally {
                table.setDragging(false);
                table.getAutoScrollTimer().stop();
                table.setDropIndex(-1);
                table.setDragSourceIndex(-1);
                table.repaint();
            }
        }
    }

    /**
     * Empty hook called after a successful drop, before the finally block resets the drag state.
     */
    private void onDropComplete() {
    }

    /**
     * Scrolls by wheel movement unless Meta or Ctrl is held or wheel scrolling is disabled. Shift
     * scrolls horizontally, and isFlipMouseWheel swaps the two axes.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        if (e.isMetaDown()
                || e.isControlDown()) {
            return;
        }
        if (!table.isMouseWheelScrollingEnabled()) {
            return;
        }

        Point scroll = new Point(table.getScrollPoint());
        boolean shiftDown = e.isShiftDown();
        if (table.isFlipMouseWheel()) {
            shiftDown = !shiftDown;
        }

        if (shiftDown) {
            if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                // The double negation adds the movement, so both axes move the same way: 3 units
                // with 10 scroll units moves right by 30, and -3 moves left by 30.
                scroll.setLocation(scroll.x - e.getUnitsToScroll() * table.getScrollUnits() * -1, scroll.y);
            } else {
                // Block scrolling uses scroll amount times rotation, with no scaling by scroll
                // units.
                scroll.setLocation(scroll.x - e.getScrollAmount() * e.getWheelRotation() * -1, scroll.y);
            }
        } else {
            if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                scroll.setLocation(scroll.x, scroll.y + e.getUnitsToScroll() * table.getScrollUnits());
            } else {
                scroll.setLocation(scroll.x, scroll.y + e.getScrollAmount() * e.getWheelRotation());
            }
        }
        table.scrollTo(scroll);
    }

    /**
     * Reports whether a point lies within 6 pixels of a resizable row or column boundary and, as a
     * side effect, stores that strip's view index in resizeIndex. Rows are tested first, so a
     * point near both kinds of edge reports ROWS. Rows are tested only left of the fixed-area
     * corner unless row resizing everywhere is on, and columns only above it unless column
     * resizing everywhere is on.
     */
    public EResizeType getResizeTypeAt(Point point) {
        Point fixedCorner = table.getFixedAreaCorner();

        // look for row boundary close to mouse location
        if (table.isRowResizeEverywhere() || point.x < fixedCorner.x) {
            int row = table.getRowAt(point);
            // Points below the last row return NONE at once, which also skips the column test.
            if (row >= table.rowConverter.getSize()) {
                return EResizeType.NONE;
            }

            // Edges widen by the renderer insets; the first row also reaches up by the bottom
            // inset and the last row down by the top inset. Example: row top 100, top inset 1,
            // height 20, bottom inset 1 give 99 to 120.
            int rowBeginY = table.getRowY(row) - table.getRenderer().getRowGridLeading();
            int rowEndY = rowBeginY + table.getModel().getRowHeight(table.rowConverter.toModelIndex(row)) + table.getRenderer().getRowGridTrailing();
            if (row == 0) {
                rowBeginY -= table.getRenderer().getRowGridTrailing();
            }
            if (row == table.rowConverter.getSize() - 1) {
                rowEndY += table.getRenderer().getRowGridLeading();
            }
            // Row edges are in unscrolled table coordinates, so the point is converted before
            // comparing.
            Point tablePoint = table.toUnscrolledPoint(point);

            // Within 6 pixels of the top edge grabs the row above, e.g. y 103 against 99; within 6
            // of the bottom edge grabs this row, e.g. y 116 against 120. The first row has no top
            // grab.
            if (tablePoint.y < rowBeginY + 6 && row > 0 && table.getModel().isRowResizable(table.rowConverter.toModelIndex(row - 1))) {
                resizeIndex = row - 1;
                return EResizeType.ROWS;
            }
            if (tablePoint.y > rowEndY - 6 && table.getModel().isRowResizable(table.rowConverter.toModelIndex(row))) {
                resizeIndex = row;
                return EResizeType.ROWS;
            }
        }

        // look for column boundary close to mouse location
        if (table.isColResizeEverywhere() || point.y < fixedCorner.y) {
            int column = table.getColumnAt(point);
            if (column >= table.getModel().getColumnCount()) {
                return EResizeType.NONE;
            }

            // With fixed horizontal scroll, a point anywhere over the last column never starts a
            // column resize, not even on its left edge.
            if (table.isFixedHorizontalScroll()
                    && column == table.getModel().getColumnCount() - 1) {
                // special case for the last column in fixed horizontal scroll tables
                return EResizeType.NONE;
            }

            // Same inset widening and 6-pixel rule as for rows, applied along x.
            int columnBeginX = table.getColX(column) - table.getRenderer().getColumnGridLeading();
            int columnEndX = columnBeginX + table.getModel().getColumnWidth(table.colConverter.toModelIndex(column)) + table.getRenderer().getColumnGridTrailing();
            if (column == 0) {
                columnBeginX -= table.getRenderer().getColumnGridTrailing();
            }
            if (column == table.colConverter.getSize() - 1) {
                columnEndX += table.getRenderer().getColumnGridLeading();
            }
            Point tablePoint = table.toUnscrolledPoint(point);

            if (tablePoint.x < columnBeginX + 6 && column > 0 && table.getModel().isColumnResizable(table.colConverter.toModelIndex(column - 1))) {
                resizeIndex = column - 1;
                return EResizeType.COLUMNS;
            }
            if (tablePoint.x > columnEndX - 6 && table.getModel().isColumnResizable(table.colConverter.toModelIndex(column))) {
                resizeIndex = column;
                return EResizeType.COLUMNS;
            }
        }

        return EResizeType.NONE;
    }

    /**
     * -1 while no resize is running.
     */
    public int getLastResizeIndex() {
        return lastResizeIndex;
    }

    public int getResizeSize() {
        return resizeSize;
    }

    /**
     * NONE except between a press on a boundary and the following release.
     */
    public EResizeType getResizeType() {
        return resizeType;
    }

    /**
     * Returns a copy, so callers cannot move the stored press point; null while no press point is
     * stored.
     */
    public Point getPressPoint() {
        if (pressPoint == null) {
            return null;
        }
        return new Point(pressPoint);
    }

    /**
     * View row and column under the mouse, or -1 while the mouse is not over the table.
     */
    public int getMouseViewRow() {
        Point mouse = table.getMousePosition();
        return mouse == null ? -1 : table.getRowAt(mouse);
    }

    public int getMouseViewCol() {
        Point mouse = table.getMousePosition();
        return mouse == null ? -1 : table.getColumnAt(mouse);
    }

}
