/*
 * Turns a mouse position during a row or column drag into an insertion index in view order,
 * ranging from the first non-fixed index up to the count (the count means after the last). Plain
 * drags use a midpoint rule on the cell under the mouse. Live drags instead measure the extent of
 * the dragged cell, following the pointer plus the grab offset, against the cells it overlaps. The
 * live result is returned only if the inner drop handler allows it; otherwise the current drop
 * index is kept.
 */
package com.selrenix.xtable.xtable.dnd;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Point;

import javax.swing.SwingConstants;

public class DropLocationCalculator {

    /**
     * The live-drag algorithm applies only when live dragging is switched on for the current drag
     * orientation. Every other case uses the midpoint rule.
     */
    public int calculateDropIndex(XTable table, Point mousePoint) {

        if ((table.getDragOrientation() == SwingConstants.HORIZONTAL && table.isLiveColumnDrag()) ||
                (table.getDragOrientation() == SwingConstants.VERTICAL && table.isLiveRowDrag())
                ) {
            return calculateDraggedDropIndex(table, mousePoint);
        }
        return calculateIndexForOrientation(table, mousePoint);
    }

    public int calculateIndexForOrientation(XTable table, Point mousePoint) {
        if (table.getDragOrientation() == SwingConstants.VERTICAL) {
            return calculateRowDropIndex(table, mousePoint);
        }
        return calculateColumnDropIndex(table, mousePoint);
    }

    /**
     * Midpoint rule: a column inside the fixed area, including a negative result, snaps to the
     * first movable index, and a column past the end returns colCount. For example, a column
     * starting at x=100 with width 80 gives a boundary at 140; a mouse at x=150 yields col+1, and
     * at x=130 yields col.
     */
    public int calculateColumnDropIndex(XTable table, Point mousePoint) {
        Point mouseInTable = table.toTablePoint(mousePoint);
        int col = table.getColumnAt(mousePoint);
        
        if(col < table.getModel().getFixedCols()) {
            return table.getModel().getFixedCols();
        }
        if (col >= table.getModel().getColCount()) {
            return table.getModel().getColCount();
        }

        // The width is looked up by model index because the table works in view order.
        int colWidth = table.getModel().getColWidth(table.colConverter.viewToModel(col));
        int colStartX = table.getColumnPosition(col);
        if (mouseInTable.x > colStartX + colWidth / 2) {
            col++;
        }

        return col;
    }

    /**
     * Same rule as the column version, applied vertically with row heights and fixed rows.
     */
    public int calculateRowDropIndex(XTable table, Point mousePoint) {
        Point mouseInTable = table.toTablePoint(mousePoint);
        int row = table.getRowAt(mousePoint);
        
        if(row < table.getModel().getFixedRows()) {
            return table.getModel().getFixedRows();
        }
        if (row >= table.getModel().getRowCount()) {
            return table.getModel().getRowCount();
        }
        
        int rowHeight = table.getModel().getRowHeight(table.rowConverter.viewToModel(row));
        int rowStartY = table.getRowPosition(row);
        if (mouseInTable.y > rowStartY + rowHeight / 2) {
            row++;
        }

        return row;
    }

    public int calculateDraggedDropIndex(XTable table, Point mousePoint) {
        int targetPos = 0;

        // The mouse position is shifted by the grab offset and converted to table coordinates to
        // obtain the centre of the cell being dragged.
        Point draggedCellCenter = new Point();
        draggedCellCenter.setLocation(mousePoint);
        draggedCellCenter.translate(table.getMouseCellOffset().x, table.getMouseCellOffset().y);
        draggedCellCenter = table.toTablePoint(draggedCellCenter);

        if (table.getDragOrientation() == SwingConstants.VERTICAL) {
            int dragSourceIndexModel = table.rowConverter.viewToModel(table.getDragSourceIndex());
            // The dragged row spans centre ±half its height. For example, a 30px source centred at
            // y=250 has borders at 235 and 265, and the rows under those two borders are looked
            // up.
            int halfSizeDragSource = table.getModel().getRowHeight(dragSourceIndexModel) / 2;
            int upperBorderY = draggedCellCenter.y - halfSizeDragSource;
            int lowerBorderY = draggedCellCenter.y + halfSizeDragSource;

            int indexOfUpperBorderCell = table.getRowAtWithDrag(table.toScreenPoint(new Point(0, upperBorderY)));
            int indexOfLowerBorderCell = table.getRowAtWithDrag(table.toScreenPoint(new Point(0, lowerBorderY)));

            // This case applies when the dragged row straddles a row boundary, or its lower border
            // lies in the last row. Otherwise both borders sit inside one row and the else branch
            // decides.
            if (indexOfLowerBorderCell != indexOfUpperBorderCell || indexOfLowerBorderCell == table.rowConverter.getCount() - 1) {
                // With no fixed rows the upper index is clamped up to -1; in that case its height
                // is taken as 0 below.
                if (indexOfUpperBorderCell < table.getModel().getFixedRows() - 1) {
                    indexOfUpperBorderCell = table.getModel().getFixedRows() - 1;
                }
                if (indexOfLowerBorderCell < 0) {
                    indexOfLowerBorderCell = table.rowConverter.getCount() - 1;
                }

                if (indexOfLowerBorderCell >= table.rowConverter.getCount()) {
                    targetPos = table.rowConverter.getCount();
                } else {

                    int heightUpperBorderCell = (indexOfUpperBorderCell >= 0) ?
                            table.getModel().getRowHeight(table.rowConverter.viewToModel(indexOfUpperBorderCell)) : 0;
                    int heightLowerBorderCell = table.getModel().getRowHeight(table.rowConverter.viewToModel(indexOfLowerBorderCell));

                    int centerOfUpperBorderUnderlyingCell = (int) (table.getRowPosition(indexOfUpperBorderCell) + 0.5f * heightUpperBorderCell);
                    int centerOfLowerBorderUnderlyingCell = (int) (table.getRowPosition(indexOfLowerBorderCell) + 0.5f * heightLowerBorderCell);

                    // The upper border above the centre of the row it overlaps inserts before that
                    // row. The lower border below the centre of its row inserts after it. Between
                    // the two, the current drop index is kept, so the target does not flicker.
                    if (upperBorderY < centerOfUpperBorderUnderlyingCell) {
                        targetPos = indexOfUpperBorderCell;
                    } else if (lowerBorderY > centerOfLowerBorderUnderlyingCell) {
                        targetPos = indexOfLowerBorderCell + 1;
                    } else {
                        targetPos = table.getDropIndex();
                    }
                }

            } else {
                // The dragged row lies inside one row, so the nearer edge decides. For example, a
                // row spanning 200 to 230 with the centre at 210 gives 10 < 20, so the drop goes
                // before that row. The bottom distance is enlarged by the source height when the
                // next row is the drag source.
                int distanceToTop = draggedCellCenter.y - table.getRowPosition(indexOfLowerBorderCell);
                int distanceToBottom = table.getRowPosition(indexOfLowerBorderCell + 1) - draggedCellCenter.y;
                if (indexOfLowerBorderCell + 1 == table.getDragSourceIndex()) {
                    distanceToBottom += table.getModel().getRowHeight(dragSourceIndexModel);
                }

                if (distanceToTop < distanceToBottom) {
                    targetPos = indexOfLowerBorderCell;
                } else {
                    targetPos = indexOfLowerBorderCell + 1;
                }
            }
            // The result is clamped to [fixedRows, rowCount], so a drop can never land inside the
            // fixed header rows.
            if (targetPos < table.getModel().getFixedRows()) {
                targetPos = table.getModel().getFixedRows();
            }
            if (targetPos > table.rowConverter.getCount()) {
                targetPos = table.rowConverter.getCount();
            }
        } else {
            // Mirrors the row branch with x positions and widths.
            int dragSourceIndexModel = table.colConverter.viewToModel(table.getDragSourceIndex());
            // The same border and centre tests as the row branch, using columns, widths and fixed
            // columns.
            int halfSizeDragSource = table.getModel().getColWidth(dragSourceIndexModel) / 2;
            int leftBorderX = draggedCellCenter.x - halfSizeDragSource;
            int rightBorderX = draggedCellCenter.x + halfSizeDragSource;

            int indexOfLeftBorderCell = table.getColumnAtWithDrag(table.toScreenPoint(new Point(leftBorderX, 0)));
            int indexOfRightBorderCell = table.getColumnAtWithDrag(table.toScreenPoint(new Point(rightBorderX, 0)));

            if (indexOfRightBorderCell != indexOfLeftBorderCell || indexOfRightBorderCell == table.colConverter.getCount() - 1) {
                if (indexOfLeftBorderCell < table.getModel().getFixedCols() - 1) {
                    indexOfLeftBorderCell = table.getModel().getFixedCols() - 1;
                }
                if (indexOfRightBorderCell < 0) {
                    indexOfRightBorderCell = table.colConverter.getCount() - 1;
                }

                if (indexOfRightBorderCell >= table.colConverter.getCount()) {
                    targetPos = table.colConverter.getCount();
                } else {

                    int widthLeftBorderCell = (indexOfLeftBorderCell >= 0) ?
                            table.getModel().getColWidth(table.colConverter.viewToModel(indexOfLeftBorderCell)) : 0;
                    int widthRightBorderCell = table.getModel().getColWidth(table.colConverter.viewToModel(indexOfRightBorderCell));

                    int centerOfLeftBorderUnderlyingCell = (int) (table.getColumnPosition(indexOfLeftBorderCell) + 0.5f * widthLeftBorderCell);
                    int centerOfRightBorderUnderlyingCell = (int) (table.getColumnPosition(indexOfRightBorderCell) + 0.5f * widthRightBorderCell);

                    if (leftBorderX < centerOfLeftBorderUnderlyingCell) {
                        targetPos = indexOfLeftBorderCell;
                    } else if (rightBorderX > centerOfRightBorderUnderlyingCell) {
                        targetPos = indexOfRightBorderCell + 1;
                    } else {
                        targetPos = table.getDropIndex();
                    }
                }

            } else {
                int distanceToLeft = draggedCellCenter.x - table.getColumnPosition(indexOfRightBorderCell);
                int distanceToRight = table.getColumnPosition(indexOfRightBorderCell + 1) - draggedCellCenter.x;
                if (indexOfRightBorderCell + 1 == table.getDragSourceIndex()) {
                    distanceToRight += table.getModel().getColWidth(dragSourceIndexModel);
                }

                if (distanceToLeft < distanceToRight) {
                    targetPos = indexOfRightBorderCell;
                } else {
                    targetPos = indexOfRightBorderCell + 1;
                }
            }
            if (targetPos < table.getModel().getFixedCols()) {
                targetPos = table.getModel().getFixedCols();
            }
            if (targetPos > table.colConverter.getCount()) {
                targetPos = table.colConverter.getCount();
            }
        }
        // A target the inner drop handler rejects leaves the drop index unchanged.
        if (table.getInnerDndHandler().canDropAt(table, targetPos, mousePoint)) {
            return targetPos;
        }
        return table.getDropIndex();
    }
}
