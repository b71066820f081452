package com.selrenix.xtable.xtable;

import com.selrenix.tools.CellCoord;
import com.selrenix.xtable.xtable.indexmap.IndexMap;
import com.selrenix.xtable.xtable.model.GridModel;

import java.awt.Dimension;
import java.awt.Insets;

/**
 * A helper class for calculating cell span areas.
 */
public class SpanCalculator {

	/**
	 * Rows and columns are held as view indices. Model calls always go through the converters.
	 */
	private XTable table;
	private GridModel model;
	private IndexMap colConverter, rowConverter;

	public SpanCalculator(XTable table) {
		this.table = table;
		this.model = table.getModel();
		this.rowConverter = table.rowConverter;
		this.colConverter = table.colConverter;
	}

	/**
	 * Returns a cell/coordinate point within the viewed table that "overspans" the given view point.
	 * 
	 * @param viewRow the view row
	 * @param viewCol the view column
	 * @param modelRow the model row
	 * @param modelCol the model column
	 * @param posCache needed for performance reasons, pass null on request -> will be slower if you run this method thousands of times
	 * @return the overspanning cell coordinates, <code>null</code> if no overspan position was found
	 */
	public CellCoord getSpanningCell(int viewRow, int viewCol, int modelRow, int modelCol, PosCache posCache) {
		// Without spans there is never a spanning cell.
		if (!model.hasSpannedCells()) {
			return null;
		}

		// First, check whether the cell lays within a span area
		CellCoord spanningModelCell = this.model.getSpannedCell(modelRow, modelCol);

		if (spanningModelCell == null) {
			return null;
		}

		// Converted to view indices so the anchor can be compared with viewRow and viewCol.
		int spanningViewRow = rowConverter.modelToView(spanningModelCell.row);
		int spanningViewCol = colConverter.modelToView(spanningModelCell.column);
		// With a posCache, the entry for the anchor must have been built. buildPosCache leaves
		// entries outside its range null.
		Insets spans = posCache == null ? getSpans(spanningViewRow, spanningViewCol) : posCache.spans[spanningViewRow][spanningViewCol];

		// Second, check whether viewCol and viewRow are within the "spanning" cell bounds
		if (spanningViewCol - spans.left > viewCol) {
			return null;
		}
		if (spanningViewCol + spans.right < viewCol) {
			return null;
		}
		if (spanningViewRow - spans.top > viewRow) {
			return null;
		}
		if (spanningViewRow + spans.bottom < viewRow) {
			return null;
		}
		// The result is in view coordinates, not model coordinates.
		return new CellCoord(spanningViewRow, spanningViewCol);
	}

	/**
	 * Returns the (pixel) size a span area has. A span size is build by adding widths of each cell within the span range plus renderer thicknesses
	 * between the cells on horizontal and vertical direction, e.g.
	 * 
	 * {@code |----|||-----|}
	 * 
	 * | <--cell one --> | <-- border -->| <--cell two--> || <-- border --> | <--cell three--> |
	 * 
	 * = the vertical thicknesses between cells have been taken into account for calculating the overall span cell size.
	 * 
	 * @param viewRow the view row
	 * @param viewCol the view col
	 * @param posCache needed for performance reasons, pass null on request -> will be slower if you run this method thousands of times
	 * @return the dimension of the span area
	 */
	public Dimension getSpanSize(int viewRow, int viewCol, PosCache posCache) {
		// With a posCache, the zeroing below changes the cached Insets object itself.
		Insets spans = posCache == null ? getSpans(viewRow, viewCol) : posCache.spans[viewRow][viewCol];

		// while dragging, a highlighted cell drops its spans along the drag orientation
		if (table.isDragging() && table.isCellHighlighted(viewRow, viewCol)) {
			// Orientation 0 drops the left and right spans, and any other value drops top and
			// bottom.
			if (table.getDragOrientation() == XTable.ROW_AXIS) {
				spans.left = 0;
				spans.right = 0;
			} else {
				spans.top = 0;
				spans.bottom = 0;
			}
		}

		int spanToLeft = spans.left;
		int spanToRight = spans.right;
		int spanAbove = spans.top;
		int spanBelow = spans.bottom;

		// Width is the sum of the column widths plus one vertical line between neighbours. Columns
		// 40, 50 and 60 with thickness 2 give 150 + 2*2 = 154.
		int cellWidth = 0;
		for (int c = viewCol - spanToLeft; c <= viewCol + spanToRight; c++) {
			cellWidth += model.getColWidth(colConverter.viewToModel(c));
		}
		cellWidth += table.getRenderer().getVerticalThickness() * (spanToRight + spanToLeft);

		int cellHeight = 0;
		for (int r = viewRow - spanAbove; r <= viewRow + spanBelow; r++) {
			cellHeight += model.getRowHeight(rowConverter.viewToModel(r));
		}
		cellHeight += table.getRenderer().getHorizontalThickness() * (spanAbove + spanBelow);

		return new Dimension(cellWidth, cellHeight);
	}

	/**
	 * Counts adjacent cells to the left in the same row whose span wish names this cell's model
	 * coordinate. A non-fixed cell stops at the first non-fixed column, and a fixed cell stops at
	 * column 0. With 2 fixed columns, viewCol 5, and columns 4 and 3 pointing here but column 2
	 * not, the result is 2.
	 */
	private int countSpanLeft(int viewRow, int viewCol) {
		int modelRow = rowConverter.viewToModel(viewRow);
		int modelCol = colConverter.viewToModel(viewCol);
		CellCoord modelCoordinate = new CellCoord(modelRow, modelCol);
		int lastLeftCol = model.getFixedCols();
		if (viewCol < model.getFixedCols()) {
			lastLeftCol = 0;
		}
		for (int actViewCol = viewCol - 1; actViewCol >= lastLeftCol; actViewCol--) {
			int actModelCol = colConverter.viewToModel(actViewCol);
			CellCoord actSpanWish = model.getSpannedCell(modelRow, actModelCol);
			if (actSpanWish == null || !actSpanWish.equals(modelCoordinate)) {
				// The first mismatch ends the run. Reaching the border with all matches counts the
				// border cell too.
				return viewCol - actViewCol - 1;
			} else if (actViewCol == lastLeftCol) {
				return viewCol - actViewCol;
			}
		}
		return 0;
	}

	/**
	 * Mirror of countSpanLeft. A fixed cell stops at the last fixed column, others at the last
	 * column.
	 */
	private int countSpanRight(int viewRow, int viewCol) {
		int modelRow = rowConverter.viewToModel(viewRow);
		int modelCol = colConverter.viewToModel(viewCol);
		CellCoord modelCoordinate = new CellCoord(modelRow, modelCol);
		int lastRightCol = colConverter.getCount() - 1;
		if (viewCol < model.getFixedCols()) {
			lastRightCol = model.getFixedCols() - 1;
		}
		for (int actViewCol = viewCol + 1; actViewCol <= lastRightCol; actViewCol++) {
			int actModelCol = colConverter.viewToModel(actViewCol);
			CellCoord actSpanWish = model.getSpannedCell(modelRow, actModelCol);
			if (actSpanWish == null || !actSpanWish.equals(modelCoordinate)) {
				return actViewCol - viewCol - 1;
			} else if (actViewCol == lastRightCol) {
				return actViewCol - viewCol;
			}
		}
		return 0;
	}

	/**
	 * Same counting upward, bounded by the fixed-row border.
	 */
	private int countSpanAbove(int viewRow, int viewCol) {
		int modelRow = rowConverter.viewToModel(viewRow);
		int modelCol = colConverter.viewToModel(viewCol);
		CellCoord modelCoordinate = new CellCoord(modelRow, modelCol);
		int lastTopRow = model.getFixedRows();
		if (viewRow < model.getFixedRows()) {
			lastTopRow = 0;
		}
		for (int actViewRow = viewRow - 1; actViewRow >= lastTopRow; actViewRow--) {
			int actModelRow = rowConverter.viewToModel(actViewRow);
			CellCoord actSpanWish = model.getSpannedCell(actModelRow, modelCol);
			if (actSpanWish == null || !actSpanWish.equals(modelCoordinate)) {
				return viewRow - actViewRow - 1;
			} else if (actViewRow == lastTopRow) {
				return viewRow - actViewRow;
			}
		}
		return 0;
	}

	/**
	 * Same counting downward. A fixed cell stops at the last fixed row.
	 */
	private int countSpanBelow(int viewRow, int viewCol) {
		int modelRow = rowConverter.viewToModel(viewRow);
		int modelCol = colConverter.viewToModel(viewCol);
		CellCoord modelCoordinate = new CellCoord(modelRow, modelCol);
		int lastBottomRow = rowConverter.getCount() - 1;
		if (viewRow < model.getFixedRows()) {
			lastBottomRow = model.getFixedRows() - 1;
		}
		for (int actViewRow = viewRow + 1; actViewRow <= lastBottomRow; actViewRow++) {
			int actModelRow = rowConverter.viewToModel(actViewRow);
			CellCoord actSpanWish = model.getSpannedCell(actModelRow, modelCol);
			if (actSpanWish == null || !actSpanWish.equals(modelCoordinate)) {
				return actViewRow - viewRow - 1;
			} else if (actViewRow == lastBottomRow) {
				return actViewRow - viewRow;
			}
		}
		return 0;
	}

	/**
	 * Creates and initializes a cache that stores cell pixel positions, spanning information and other derived data from table model. This will avoid
	 * a lot of recalculations during component drawing. Moreover, it helps to reduce overhead when handling DnD events
	 * 
	 * @param startRow start row view index for building the cache
	 * @param startCol start column view index for building the cache
	 * @param endRow end row view index for buildint the cache
	 * @param endCol end column view index for building the cache
	 * @return the filled position cache
	 */
	public PosCache buildPosCache(int startRow, int startCol, int endRow, int endCol) {

		// Arrays cover indices 0..end, since positions accumulate from index 0 whatever startRow
		// and startCol are.
		PosCache posCache = new PosCache();

		posCache.rowPositions = new int[endRow + 1];
		posCache.colPositions = new int[endCol + 1];

		int gridHeight = table.getRenderer().getHorizontalThickness();
		int gridWidth = table.getRenderer().getVerticalThickness();

		// fill posCache.rowPositions
		int actSum = gridHeight;
		for (int r = 0; r <= endRow; r++) {
			posCache.rowPositions[r] = actSum;
			actSum += model.getRowHeight(rowConverter.viewToModel(r));
			actSum += gridHeight;
		}

		// fill posCache.colPositions
		actSum = gridWidth;

		for (int c = 0; c <= endCol; c++) {
			posCache.colPositions[c] = actSum;
			actSum += model.getColWidth(colConverter.viewToModel(c));
			actSum += gridWidth;
		}

		// fill posCache.spans
		posCache.spans = new Insets[endRow + 1][endCol + 1];
		// build spans only for cells in range
		for (int r = startRow; r <= endRow; r++) {
			for (int c = startCol; c <= endCol; c++) {
				posCache.spans[r][c] = getSpans(r, c);
			}
		}
		// build spans for fixed rows
		for (int r = 0; r < model.getFixedRows(); r++) {
			for (int c = 0; c <= endCol; c++) {
				posCache.spans[r][c] = getSpans(r, c);
			}
		}
		// build spans for fixed cols
		for (int r = 0; r <= endRow; r++) {
			for (int c = 0; c < model.getFixedCols(); c++) {
				posCache.spans[r][c] = getSpans(r, c);
			}
		}
		return posCache;
	}

	/**
	 * Calculates the spans for the cell by examining all cells for merge information, starting at viewRow/viewCol
	 * 
	 * @param viewRow the view row
	 * @param viewCol the view column
	 * @return an insets object with the spans to the surrounding cells. top/bottom/left/right hold the number of cells around viewRow/viewCol which
	 *         are part of the same corresponding cell.
	 */
	public Insets getSpans(int viewRow, int viewCol) {
		// Without spans every cell is its own 1x1 area.
		if (!model.hasSpannedCells()) {
			return new Insets(0, 0, 0, 0);
		}

		CellCoord modelCell = new CellCoord(rowConverter.viewToModel(viewRow), colConverter.viewToModel(viewCol));
		int spanLeft = 0, spanRight = 0, spanAbove = 0, spanBelow = 0;

		// Horizontal preference takes the run in the anchor's row first. It then grows up or down
		// only while every cell across that whole width points to the anchor. The vertical branch
		// swaps the roles.
		if (table.getSpanPreference() == XTable.Orientation.HORIZONTAL) {
			spanLeft = countSpanLeft(viewRow, viewCol);
			spanRight = countSpanRight(viewRow, viewCol);

			int maxTop;
			int maxBottom;

			// spanAbove and spanBelow might be greater if there are other possible parts of the span to the left and right of viewRow, viewCol.
			if (viewRow >= model.getFixedRows()) {
				maxTop = model.getFixedRows();
			} else {
				maxTop = 0;
			}
			for (int r = viewRow - 1; r >= maxTop; r--) {
				for (int c = viewCol - spanLeft; c <= viewCol + spanRight; c++) {
					CellCoord spanWish = model.getSpannedCell(rowConverter.viewToModel(r), colConverter.viewToModel(c));
					if (spanWish == null || !spanWish.equals(modelCell)) {
						spanAbove = viewRow - r - 1;
						// Moving r past the bound ends the outer loop after this break.
						r = maxTop - 1;// break out of the outer loop
						break;
					} else if (c == viewCol + spanRight) {
						// Grows only once the whole row across the width has matched.
						spanAbove = viewRow - r;
					}
				}
			}

			if (viewRow >= model.getFixedRows()) {
				maxBottom = rowConverter.getCount() - 1;
			} else {
				maxBottom = model.getFixedRows() - 1;
			}
			for (int r = viewRow + 1; r <= maxBottom; r++) {
				for (int c = viewCol - spanLeft; c <= viewCol + spanRight; c++) {
					CellCoord spanWish = model.getSpannedCell(rowConverter.viewToModel(r), colConverter.viewToModel(c));
					if (spanWish == null || !spanWish.equals(modelCell)) {
						spanBelow = r - viewRow - 1;
						r = maxBottom + 1;// break out of the outer loop
						break;
					} else if (c == viewCol + spanRight) {
						spanBelow = r - viewRow;
					}
				}
			}
		} else {
			// vertical Preference
			spanAbove = countSpanAbove(viewRow, viewCol);
			spanBelow = countSpanBelow(viewRow, viewCol);

			int maxLeft;
			int maxRight;

			if (viewCol >= model.getFixedCols()) {
				maxLeft = model.getFixedCols();
			} else {
				maxLeft = 0;
			}
			for (int c = viewCol - 1; c >= maxLeft; c--) {
				for (int r = viewRow - spanAbove; r <= viewRow + spanBelow; r++) {
					CellCoord spanWish = model.getSpannedCell(rowConverter.viewToModel(r), colConverter.viewToModel(c));
					if (spanWish == null || !spanWish.equals(modelCell)) {
						spanLeft = viewCol - c - 1;
						c = maxLeft - 1;// break out of the outer loop
						break;
					} else if (r == viewRow + spanBelow) {
						spanLeft = viewCol - c;
					}
				}
			}

			if (viewCol >= model.getFixedCols()) {
				maxRight = colConverter.getCount() - 1;
			} else {
				maxRight = model.getFixedCols() - 1;
			}
			for (int c = viewCol + 1; c <= maxRight; c++) {
				for (int r = viewRow - spanAbove; r <= viewRow + spanBelow; r++) {
					CellCoord spanWish = model.getSpannedCell(rowConverter.viewToModel(r), colConverter.viewToModel(c));
					if (spanWish == null || !spanWish.equals(modelCell)) {
						spanRight = c - viewCol - 1;
						c = maxRight + 1;// break out of the outer loop
						break;
					} else if (r == viewRow + spanBelow) {
						spanRight = c - viewCol;
					}
				}
			}
		}
		// Insets order is top, left, bottom, right.
		return new Insets(spanAbove, spanLeft, spanBelow, spanRight);
	}

}
