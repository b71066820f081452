/*
 * Computes cell spans for an XTable in view coordinates. For a cell that other cells name as their
 * spanning cell, it counts how many neighbouring view rows and columns above, left, below and
 * right point to it, and returns the counts as Insets. Results are stored in the table's shared
 * insetsCache, keyed by view row and column. buildPositionCache adds pixel offsets for rows and
 * columns, while findSpanningCell and calcCellSize read spans from a given PositionCache or, when
 * that is null, from getSpans.
 */
package com.selrenix.xtable.xtable;

import com.selrenix.tools.Cell;
import com.selrenix.xtable.xtable.mapping.IndexMapping;
import com.selrenix.xtable.xtable.model.CellModel;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.SwingConstants;

/** 
 * 
 * Beinhaltet Berechnungen und Methoden zum Abfragen von Spans
 */
public class SpanCalculator {
	/**
	 * This instance is shared, so callers must not modify it; calcCellSize copies insets before
	 * changing them.
	 */
	private static final java.awt.Insets NO_SPANS = new Insets(0,0,0,0);
	private XTable table;
	private CellModel model;
	private IndexMapping colConverter;
	private IndexMapping rowConverter;
	
	/**
	 * The model and mappings are taken from the table once, so if the table is later given a
	 * different model or mapping objects, this instance still uses the old ones.
	 */
	public SpanCalculator(XTable xtable) {
		this.table = xtable;
		this.model = xtable.getModel();
		this.colConverter = xtable.colConverter;
		this.rowConverter = xtable.rowConverter;
	}
	
		
	
	/**
	 * @return View-Position der Zelle, die die angegebene Zelle ueberspannt, oder null
	 */
	public Cell findSpanningCell(int viewRow, int viewCol, int modelRow, int modelCol, PositionCache posCache) {
		// A negative index means there is no cell, so there is nothing to span.
		if( viewRow < 0 || viewCol < 0 || modelRow < 0 || modelCol < 0){
			return null;
		}
		if( !model.hasSpans()){
			return null;
		}
		
		// The model names the covering cell in model coordinates, and it is converted to view
		// indices because spans are stored per view cell.
		Cell spanningModelCell = model.getSpanningCell(modelRow,modelCol);
		if( spanningModelCell == null){
			return null;
		}
		
		int spanningViewRow = rowConverter.toViewIndex(spanningModelCell.row);
		int spanningViewCol = colConverter.toViewIndex(spanningModelCell.col);

		// posCache.spans is indexed by view position and holds entries only for the range it was
		// built for.
		Insets spans = posCache == null ? getSpans(spanningViewRow,spanningViewCol ) : posCache.spans[spanningViewRow][spanningViewCol];
		// The covering cell's insets must reach the requested cell: a covering cell at view column
		// 5 with left 1 and right 2 covers columns 4 to 7, so column 8 gives null.
		if( spanningViewCol - spans.left > viewCol){ return null;};
		if( spanningViewCol + spans.right < viewCol){ return null;};
		if( spanningViewRow - spans.top > viewRow){ return null;};
		if( spanningViewRow + spans.bottom < viewRow){ return null;};
		return new Cell(spanningViewRow,spanningViewCol);
	}
	
	/**
	 * @return	Breite und Hoehe der Zelle inklusive ihrer Spans
	 */
	public Dimension calcCellSize(int viewRow, int viewCol, PositionCache posCache ) {
		Insets spans = posCache == null ? getSpans(viewRow,viewCol) : posCache.spans[viewRow][viewCol];
		
		
		// While a drag is under way, a highlighted cell keeps only the spans across the drag
		// direction: a horizontal drag drops left and right, any other drag drops top and bottom.
		// The insets are copied first because the original may be a cached entry or NO_SPANS.
		if( table.isDragging() && table.isHighlighted(viewRow, viewCol)){
			spans = new Insets(spans.top,spans.left, spans.bottom, spans.right);
			if( table.getDragOrientation() == SwingConstants.HORIZONTAL){
				spans.left=0;
				spans.right=0;
			} else {
				spans.top=0;
				spans.bottom=0;
			}
		}
		int spanToLeft = spans.left;   // >= 0
		int spanToRight = spans.right; // >= 0
		int spanAbove = spans.top; // >= 0
		int spanBelow = spans.bottom;// >= 0
		
		// Width is the sum of the covered columns' model widths plus one grid line between each
		// pair of neighbours; columns of 50 and 60 with spans.right 1 and a grid of 2 give 50+60+2
		// = 112.
		int cellWidth = 0;		
		for( int c = viewCol - spanToLeft; c <= viewCol + spanToRight; c++){
			cellWidth += model.getColumnWidth( colConverter.toModelIndex(c));
		}
		cellWidth +=  table.getRenderer().getColumnGridThickness() * (spanToRight+spanToLeft);
		
		// Height is summed the same way over the covered rows, using the row grid thickness.
		int cellHeight = 0;
		for( int r = viewRow - spanAbove; r <= viewRow + spanBelow; r++){			
			cellHeight += model.getRowHeight(rowConverter.toModelIndex(r));
		}
		cellHeight += table.getRenderer().getRowGridThickness() * (spanAbove+spanBelow);
		
		return new Dimension(cellWidth, cellHeight);
	}
	
	
	
	/**
	 * Counts the view columns directly left of the cell, in the same row, that name this cell as
	 * their spanning cell, and stops at the first that does not. Starting in the scrollable area
	 * it never enters the fixed columns, and starting in a fixed column it stays inside them.
	 * Example with one fixed column: from view column 4, if columns 3 and 2 point here and column
	 * 1 does not, the count is 4-1-1 = 2.
	 */
	private int countLeftSpan(int viewRow, int viewCol){
		int modelRow = rowConverter.toModelIndex(viewRow);
		int modelCol = colConverter.toModelIndex(viewCol);
		Cell modelCoordinate = new Cell(modelRow,modelCol);
		int lastLeftCol = model.getFixedColumnCount(); // default: nicht in die unveraenderbaren Spalten hinein
		if( viewCol < model.getFixedColumnCount()){
			lastLeftCol = 0; // wir sind schon in unveraenderbaren Spalten
		}
		
		for( int actViewCol = viewCol - 1; actViewCol >= lastLeftCol; actViewCol-- ){
			int actModelCol =  colConverter.toModelIndex(actViewCol);
			Cell actSpanWish = model.getSpanningCell(modelRow,actModelCol);
			if( actSpanWish == null || !actSpanWish.equals(modelCoordinate)){
				return  viewCol - actViewCol - 1;
			} else if( actViewCol == lastLeftCol){				
				return viewCol - actViewCol;
			}
		}
		// Zero when the loop never runs, that is, when the cell already sits at the boundary.
		return 0;
	}
	/**
	 * Works like countLeftSpan toward the right, ending at the last view column, or at the last
	 * fixed column when starting in a fixed column.
	 */
	private int countRightSpan(int viewRow, int viewCol){
		int modelRow = rowConverter.toModelIndex(viewRow);
		int modelCol = colConverter.toModelIndex(viewCol);
		Cell modelCoordinate = new Cell(modelRow,modelCol);
		int lastRightCol = colConverter.getSize() - 1; // default: bis zum letzten sichtbaren Col		
		if( viewCol < model.getFixedColumnCount()){
			lastRightCol = model.getFixedColumnCount() - 1; // wir sind schon in den unveraenderbaren Spalten, also nur bis zum letzten unveraenderbaren Col
		}
		
		for( int actViewCol = viewCol + 1; actViewCol <= lastRightCol; actViewCol++){
			int actModelCol = colConverter.toModelIndex(actViewCol);
			Cell actSpanWish = model.getSpanningCell(modelRow,actModelCol);
			if( actSpanWish == null || !actSpanWish.equals(modelCoordinate)){
				return  actViewCol - viewCol - 1;
			} else if( actViewCol == lastRightCol){			
				return  actViewCol - viewCol;
			}
		}
		return 0;
	}
	/**
	 * Counts matching rows above in the same column, with the same rules as countLeftSpan but
	 * using fixed rows instead of fixed columns.
	 */
	private int countUpSpan(int viewRow, int viewCol){
		int modelRow = rowConverter.toModelIndex(viewRow);
		int modelCol = colConverter.toModelIndex(viewCol);
		Cell modelCoordinate = new Cell(modelRow,modelCol);
		int lastTopRow = model.getFixedRowCount(); // default: nicht in die unveraenderbaren Zeilen hinein
		if( viewRow < model.getFixedRowCount()){
			lastTopRow = 0; // wir sind schon in unveraenderbaren Zeilen
		}
		
		for( int actViewRow = viewRow - 1; actViewRow >= lastTopRow; actViewRow--){
			int actModelRow = rowConverter.toModelIndex(actViewRow);
			Cell actSpanWish = model.getSpanningCell(actModelRow,modelCol);
			if( actSpanWish == null || !actSpanWish.equals(modelCoordinate)){
				return  viewRow - actViewRow - 1;
			} else if( actViewRow == lastTopRow){			
				return  viewRow - actViewRow;
			}
		}		
		return 0;
	}
	/**
	 * Counts matching rows below, up to the last view row, or up to the last fixed row when
	 * starting in a fixed row.
	 */
	private int countDownSpan(int viewRow, int viewCol){
		int modelRow = rowConverter.toModelIndex(viewRow);
		int modelCol = colConverter.toModelIndex(viewCol);
		Cell modelCoordinate = new Cell(modelRow,modelCol);
		int lastBottomRow = rowConverter.getSize() - 1; // default: bis zum letzten sichtbaren Row
		if( viewRow < model.getFixedRowCount()){
			lastBottomRow = model.getFixedRowCount() - 1; // wir sind schon in den unveraenderbaren Zeilen, also nur bis dorthin
		}
		
		for( int actViewRow = viewRow + 1; actViewRow <= lastBottomRow; actViewRow++){
			int actModelRow = rowConverter.toModelIndex(actViewRow);
			Cell actSpanWish = model.getSpanningCell(actModelRow,modelCol);
			if( actSpanWish == null || !actSpanWish.equals(modelCoordinate)){
				return  actViewRow - viewRow - 1;
			} else if( actViewRow == lastBottomRow){			
				return  actViewRow - viewRow;
			}
		}	
		return 0;
	}
	
	/** Berechnet die Zeilen-/Spaltenpositionen bis endRow/endCol und die Spans
	 * des Bereichs sowie der unveraenderbaren Zeilen und Spalten.
	 */
	public PositionCache buildPositionCache(int startRow, int startCol, int endRow, int endCol) {
		PositionCache result = new PositionCache();
		
		result.rowOffsets = new int[endRow+1];
		result.colOffsets = new int[endCol+1];
		int gridHeight = table.getRenderer().getRowGridThickness();// optimierung
		int gridWidth = table.getRenderer().getColumnGridThickness();// optimierung

		// Each offset is the top edge of a row after a leading grid line: with a grid of 2 and row
		// heights 20 and 30, row 0 starts at 2 and row 1 at 2+20+2 = 24.
		int actSum = gridHeight;
		for(int r=0;r<=endRow;r++) {
			result.rowOffsets[r]=actSum; 
			actSum += model.getRowHeight(rowConverter.toModelIndex(r));
			actSum +=gridHeight;// ein bischen Abstand zwischen den Zeilen
		}		
		actSum = gridWidth;
		for(int c=0;c<=endCol;c++) {
			result.colOffsets[c]=actSum; 
			actSum += model.getColumnWidth(colConverter.toModelIndex(c));
			actSum +=gridWidth;// ein bischen Abstand zwischen den Spalten
		}
		
		
		
		
		result.spans = new Insets[endRow+1][endCol+1];
		for( int r = startRow; r <=  endRow; r++){
			for( int c = startCol; c<= endCol; c++){
				result.spans[r][c] = getSpans(r,c);
			}
		}
		// The null checks skip cells already filled by the block above, so this method calls
		// getSpans at most once per cell.
		for( int r = 0; r <  model.getFixedRowCount(); r++){			
			for( int c = 0; c<= endCol; c++){
				if( result.spans[r][c] == null){
					result.spans[r][c] = getSpans(r,c);
				}
			}
		}
		for( int r = 0; r <=  endRow; r++){
			for( int c = 0; c< model.getFixedColumnCount(); c++){
				if( result.spans[r][c] == null){
					result.spans[r][c] = getSpans(r,c);
				}
			}
		}
		return result;
	}
	
	
	
	
	/**
	 * Returns how many rows above and below and how many columns left and right belong to a view
	 * cell's span, as Insets(top, left, bottom, right). The key puts the row in the upper 32 bits
	 * and the column in the lower 32 bits; for non-negative indices, row 3 and column 5 give
	 * 3·2^32 + 5.
	 */
	public Insets getSpans(int viewRow, int viewCol){
		// cache lookup:
		long cacheKey = ((long)viewRow) << 32 | viewCol;
		// The cache belongs to the table, so a stored entry is reused by any later call for the
		// same view cell.
		Insets cachedSpanInsets = (Insets) table.insetsCache.get(cacheKey);		
		if( cachedSpanInsets != null){
			return cachedSpanInsets;
		}
		// NO_SPANS is returned without being put into the cache.
		if( !model.hasSpans()){
			return NO_SPANS;
		}

		Cell modelCoordinate = new Cell(rowConverter.toModelIndex(viewRow),colConverter.toModelIndex(viewCol));
		int left   = 0; // positiver Wert         3 Spans werden indiziert durch left=2
		int right  = 0; // positiver Wert
		int above  = 0; // positiver Wert
		int bottom = 0; // positiver Wert 


		// With a horizontal preference, the run within this row is measured first, and rows above
		// and below are then added only while every cell across that run points to this cell.
		if( table.getSpanPreference() == XTable.Orientation.HORIZONTAL){
			left = countLeftSpan(viewRow,viewCol);
			
			right = countRightSpan(viewRow,viewCol);
			
			// Ermitteln der Zeilen-Spans oberhalb der modelCoordinate
			int lastAboveRow = 0; // 0, wenn wir schon in den unveraenderbaren Zeilen sind
			if( viewRow >= model.getFixedRowCount() ){
				lastAboveRow = model.getFixedRowCount(); // sonst nicht in die unveraenderbaren Zeilen hinein
			}

			// Setting actViewRow past the limit and then breaking ends both loops at the first row
			// that is not fully covered. For a run over columns 4 to 6 at row 10, a full match in
			// row 9 sets above to 1, and a mismatch in row 8 leaves it at 10-8-1 = 1.
			for( int actViewRow = viewRow - 1; actViewRow >= lastAboveRow; actViewRow--){
				for( int actViewCol = viewCol - left; actViewCol <= viewCol + right; actViewCol++){
					Cell actSpanWish = model.getSpanningCell(rowConverter.toModelIndex(actViewRow),colConverter.toModelIndex(actViewCol));
					if( actSpanWish == null || !actSpanWish.equals(modelCoordinate)){
						above =  viewRow - actViewRow - 1;
						actViewRow = lastAboveRow - 1;
						break;
					} else if( actViewCol == viewCol + right){
						// ganze Zeile gehoert zum Span
						above =  viewRow - actViewRow;
					}
				}											
			}
			
			////////// ACHTUNG Duplikat von oben !!!
			// Ermitteln der Zeilen-Spans UNTERHALB der modelCoordinate	
			int lastBottomRow;
			if( viewRow >= model.getFixedRowCount()){
				// Sind in den beweglichen Zeilen, also bis zur letzten Zeile gehen
				lastBottomRow = rowConverter.getSize() - 1;
			} else {
				// Sind noch in den unveraenderbaren Zeilen, also nur bis zur letzten Zeile der unveraenderbaren Zeilen gehen
				lastBottomRow = model.getFixedRowCount() - 1;
			}
			// The same scan runs downward, ending at the last view row or, inside the fixed rows,
			// at the last fixed row.
			for( int actViewRow = viewRow + 1; actViewRow <= lastBottomRow; actViewRow++){
				for( int actViewCol = viewCol - left; actViewCol <= viewCol + right; actViewCol++){
					Cell actSpanWish = model.getSpanningCell(rowConverter.toModelIndex(actViewRow),colConverter.toModelIndex(actViewCol));
					if( actSpanWish == null || !actSpanWish.equals(modelCoordinate)){
						bottom =  actViewRow - viewRow - 1;
						actViewRow = lastBottomRow + 1;
						break;
					} else if( actViewCol == viewCol + right){
						// ganze Zeile gehoert zum Span
						bottom =  actViewRow - viewRow;
					}
				}											
			}			
		} else {
			// With a vertical preference, the vertical extent is measured first, and the column
			// scans left and right then stop at the first column that has a cell in rows
			// viewRow-above to viewRow+bottom not pointing here.
			above = countUpSpan(viewRow,viewCol);
			bottom = countDownSpan(viewRow,viewCol);

			
			int lastLeftCol = 0; // 0, wenn wir schon in den unveraenderbaren Spalten sind
			if( viewCol >= model.getFixedColumnCount()){
				lastLeftCol = model.getFixedColumnCount(); // sonst nicht in die unveraenderbaren Spalten hinein
			} 
			for( int actViewCol = viewCol - 1; actViewCol >= lastLeftCol; actViewCol--){
				for( int actViewRow = viewRow - above; actViewRow <= viewRow + bottom; actViewRow++){
					Cell actSpanWish = model.getSpanningCell(rowConverter.toModelIndex(actViewRow),colConverter.toModelIndex(actViewCol));
					if( actSpanWish == null || !actSpanWish.equals(modelCoordinate)){
						left =  viewCol - actViewCol - 1;
						actViewCol = lastLeftCol - 1;
						break;
					} else if( actViewRow == viewRow + bottom){
						left =  viewCol - actViewCol;
					}
				}											
			}
			
			// Ermitteln der Spalten-Spans rechts von der modelCoordinate							
			int lastRightCol = 0;
			if( viewCol >= model.getFixedColumnCount()){
				lastRightCol = colConverter.getSize() - 1;
			} else {
				lastRightCol = model.getFixedColumnCount() - 1;
			}
			// A column counts toward right only after its last row, viewRow+bottom, has matched.
			for( int actViewCol = viewCol + 1; actViewCol <= lastRightCol; actViewCol++){
				for( int actViewRow = viewRow - above; actViewRow <= viewRow + bottom; actViewRow++){
					Cell actSpanWish = model.getSpanningCell(rowConverter.toModelIndex(actViewRow),colConverter.toModelIndex(actViewCol));
					if( actSpanWish == null || !actSpanWish.equals(modelCoordinate)){
						right = actViewCol - viewCol - 1;		
						actViewCol = lastRightCol + 1;
						break;
					} else if( actViewRow == viewRow + bottom){
						// ganze Spalte gehoert zum Span
						right = actViewCol - viewCol;
					}
				}											
			}
		}

		// The Insets order is top, left, bottom, right, and the result is cached before it is
		// returned.
		Insets ret = new Insets(above,left,bottom,right);
		table.insetsCache.put(cacheKey, ret);
		return ret;
	}
	
}
