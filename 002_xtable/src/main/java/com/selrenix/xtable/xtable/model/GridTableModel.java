/*
 * Keeps a grid's cell values as a list of row lists, with parallel per-row and per-column lists of
 * minimum, current and maximum size and of visibility, and notifies registered GridListeners of
 * changes. Every structural method runs checkConsistency before and after it changes anything, so
 * all column lists share one length that every row list matches, and all row lists share the row
 * count. Row and column inserts and deletes send one-index ranged events, while setRowCount,
 * setColCount and the size setters send onChanged, and setValueAt sends onCellUpdated. Spanned
 * cells live in a separate map from a cell to the cell it spans from, and no row or column change
 * moves or clears them.
 */
package com.selrenix.xtable.xtable.model;

import com.selrenix.tools.CellCoord;
import com.selrenix.xtable.xtable.XTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

/**
 * Queries and setters index the lists directly, so an index outside 0..count-1 ends in an
 * IndexOutOfBoundsException from ArrayList.
 */
public class GridTableModel implements GridModel {
    /**
     * The size of this list is the column count; colWidths, colMaxWidths and colVisible must keep
     * the same length and order.
     */
    private ArrayList<Integer> colMinWidths = new ArrayList<Integer>();

    private ArrayList<Integer> colWidths = new ArrayList<Integer>();
    private ArrayList<Integer> colMaxWidths = new ArrayList<Integer>();

    private ArrayList<Integer> rowMinHeights = new ArrayList<Integer>();

    /**
     * Parallel to rows: entry i of each row list describes row i, and inserts and deletes apply to
     * all four at the same index.
     */
    private ArrayList<Integer> rowHeights = new ArrayList<Integer>();
    private ArrayList<Integer> rowMaxHeights = new ArrayList<Integer>();

    private ArrayList<Boolean> rowVisible = new ArrayList<Boolean>();
    private ArrayList<Boolean> colVisible = new ArrayList<Boolean>();

    /**
     * The insert and resize methods fill missing or null cells with XTable.LOCK, while setValueAt
     * stores its value as given, null included.
     */
    private ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();

    private int fixedCols;
    /**
     * TypeAheadSearch starts scanning at this row index, so the first fixedRows rows are never
     * matched by keyboard search.
     */
    private int fixedRows;

    /**
     * These defaults apply to each row or column added by any insert, append or resize method.
     */
    private static final int DEFAULT_COL_MIN_WIDTH = 5;
    private static final int DEFAULT_COL_MAX_WIDTH = 500;

    private static final int DEFAULT_ROW_HEIGHT = 20;
    private static final boolean DEFAULT_ROW_VISIBLE = true;
    private static final int DEFAULT_ROW_MIN_HEIGHT = 5;
    private static final int DEFAULT_ROW_MAX_HEIGHT = 500;

    private static final int DEFAULT_COL_WIDTH = 80;
    private static final boolean DEFAULT_COL_VISIBLE = true;

    private ArrayList<GridListener> listeners = new ArrayList<GridListener>();
    /**
     * Keys are the covered cells and values the cells they span from; lookups build a new
     * CellCoord, so they depend on CellCoord's equals and hashCode.
     */
    private HashMap<CellCoord, CellCoord> spannedCells = new HashMap<CellCoord, CellCoord>();

    /**
     * A new model has no rows and no columns, and one fixed row.
     */
    public GridTableModel() {
        initDefaults();
        checkConsistency();
    }

    @Override
    public void addListener(GridListener li) {
        // The list allows duplicates: a listener added twice gets every event twice, and
        // removeListener drops only its first occurrence.
        listeners.add(li);
    }

    @Override
    public void removeListener(GridListener li) {
        listeners.remove(li);
    }

    /** This method must be expliciteley called when the model has changed. */
    public void fireChanged() {
        // Listeners run in the order they were added; adding or removing a listener from inside a
        // callback makes this loop's ArrayList iterator throw ConcurrentModificationException.
        for (GridListener li : listeners) {
            li.onChanged();
        }
    }

    /** Warns all listeners that rows have been inserted. */
    public void fireRowsInserted(int first, int last) {
        for (GridListener li : listeners) {
            li.onRowsInserted(first, last);
        }
    }

    /** Warns all listeners that rows have been deleted. */
    public void fireRowsDeleted(int first, int last) {
        for (GridListener li : listeners) {
            li.onRowsDeleted(first, last);
        }
    }

    /** Warns all listeners that columns have been inserted. */
    public void fireColsInserted(int first, int last) {
        for (GridListener li : listeners) {
            li.onColsInserted(first, last);
        }
    }

    /** Warns all listeners that columns have been deleted. */
    public void fireColsDeleted(int first, int last) {
        for (GridListener li : listeners) {
            li.onColsDeleted(first, last);
        }
    }

    /** Warns all listeners that a cell has been modified. */
    public void fireCellUpdated(int row, int col) {
        for (GridListener li : listeners) {
            li.onCellUpdated(row, col);
        }
    }

    /**
     * Only the fixed counts are set here; the lists start empty.
     */
    private void initDefaults() {
        fixedCols = 0;
        fixedRows = 1;
    }

    @Override
    public int getColCount() {
        // The column count is read from the column metadata, so a model without rows keeps its
        // columns.
        return colMinWidths.size();
    }

    /**
     * Each failed check throws junit's AssertionFailedError; a failure at the start of a method
     * means an earlier change left the lists out of step, and one at the end means this change
     * did.
     */
    private void checkConsistency() {
        int colCount = getColCount();
        Assert.assertEquals(colCount, colMinWidths.size());
        Assert.assertEquals(colCount, colMaxWidths.size());
        Assert.assertEquals(colCount, colWidths.size());
        Assert.assertEquals(colCount, colVisible.size());
        Assert.assertEquals(colCount, colVisible.size());
        // Each row must hold exactly one cell per column.
        for (ArrayList row : rows) {
            Assert.assertEquals(row.size(), colCount);
        }
        int rowCount = rows.size();
        Assert.assertEquals(rowCount, rowMinHeights.size());
        Assert.assertEquals(rowCount, rowMaxHeights.size());
        Assert.assertEquals(rowCount, rowHeights.size());
        Assert.assertEquals(rowCount, rowVisible.size());
    }

    /** Set the column count of the table. */
    public void setColCount(int newColCount) {
        // Growing from 3 to 5 columns appends two LOCK cells to every row and two default entries
        // to each column list; shrinking drops cells and metadata from the right end.
        checkConsistency();
        // Adjust the column count of every row
        for (ArrayList<Object> row : rows) {
            while (newColCount < row.size()) {
                row.remove(newColCount);
            }
            while (newColCount > row.size()) {
                row.add(XTable.LOCK);
            }
        }
        // Adjust number of column-metadata
        while (this.colMinWidths.size() > newColCount) {
            int last = this.colMinWidths.size() - 1;
            this.colMinWidths.remove(last);
            this.colMaxWidths.remove(last);
            this.colWidths.remove(last);
            this.colVisible.remove(last);
        }
        while (this.colMinWidths.size() < newColCount) {
            this.colMinWidths.add(DEFAULT_COL_MIN_WIDTH);
            this.colMaxWidths.add(DEFAULT_COL_MAX_WIDTH);
            this.colWidths.add(DEFAULT_COL_WIDTH);
            this.colVisible.add(DEFAULT_COL_VISIBLE);
        }
        checkConsistency();
        fireChanged();
    }

    /** Set the row count of the table. */
    public void setRowCount(int newRowCount) {
    	// Shrinking removes rows from index newRowCount on and trims the row metadata from its
    	// end, so both keep their first newRowCount entries; the single onChanged event carries no
    	// range.
    	checkConsistency();
        while (newRowCount < this.rows.size()) {
            this.rows.remove(newRowCount);
            int last = this.rowMinHeights.size() - 1;
            this.rowMinHeights.remove(last);
            this.rowMaxHeights.remove(last);
            this.rowHeights.remove(last);
            this.rowVisible.remove(last);
        }
        while (newRowCount > this.rows.size()) {
            // New row
            ArrayList<Object> newRow = new ArrayList<Object>();
            // A new row gets one LOCK cell per existing column, so a model without columns gets
            // empty rows.
            for (int i = 0; i < getColCount(); i++) {
                newRow.add(XTable.LOCK);
            }
            this.rows.add(newRow);
            this.rowMinHeights.add(DEFAULT_ROW_MIN_HEIGHT);
            this.rowMaxHeights.add(DEFAULT_ROW_MAX_HEIGHT);
            this.rowHeights.add(DEFAULT_ROW_HEIGHT);
            this.rowVisible.add(DEFAULT_ROW_VISIBLE);
        }
        checkConsistency();
        fireChanged();
    }

    /** Insert a new row to the table. */
    public void insertRow(int newRowIndex, Object[] values) {
    	checkConsistency();
    	// Once rows exist, values may be shorter than the column count but never longer. On a
    	// model without rows the first row adds the columns it lacks: 4 values on a new model
    	// create 4 columns, and a later row of 2 values is padded with 2 LOCK cells.
    	if (getRowCount() > 0 ) {
    		if (values.length > getColCount()) {
    			throw new IllegalArgumentException("Number of values (" + values.length + ") exceeds column Count (" + getColCount() + ").");
    		}
    	} else {
    		for (int i = getColCount(); i < values.length; i++) {
    			this.colMinWidths.add(DEFAULT_COL_MIN_WIDTH);
    			this.colMaxWidths.add(DEFAULT_COL_MAX_WIDTH);
    			this.colWidths.add(DEFAULT_COL_WIDTH);
    			this.colVisible.add(DEFAULT_COL_VISIBLE);
    		}
    	}
        // Adding the new Row
        ArrayList<Object> newRow = new ArrayList<Object>();
        // Null values become LOCK, so a row built here never holds null.
        for (Object o: values) {
        	if (o == null) {
        		newRow.add(XTable.LOCK);
        	} else {
        		newRow.add(o);
        	}
        }
        while(newRow.size() < getColCount()) {
        	newRow.add(XTable.LOCK);
        }
        // newRowIndex may range from 0 to the row count, later rows shift down by one, and the
        // metadata is inserted at the same index so row i keeps its heights and visibility.
        this.rows.add(newRowIndex, newRow);
        this.rowMinHeights.add(newRowIndex, DEFAULT_ROW_MIN_HEIGHT);
        this.rowMaxHeights.add(newRowIndex, DEFAULT_ROW_MAX_HEIGHT);
        this.rowHeights.add(newRowIndex, DEFAULT_ROW_HEIGHT);
        this.rowVisible.add(newRowIndex, DEFAULT_ROW_VISIBLE);
        checkConsistency();
        fireRowsInserted(newRowIndex, newRowIndex);
    }

    /** Insert a new column to the table. */
    public void insertCol(int newColIndex, Object[] values) {
    	checkConsistency();

    	// Values may be shorter than the row count: with 3 rows and values {"a"}, the new column
    	// holds "a", LOCK, LOCK; on a model without rows only an empty array passes, and only the
    	// column metadata is added.
    	if (values.length > getRowCount()) {
    		throw new IllegalArgumentException("Number of values (" + values.length + ") exceeds row Count (" + getRowCount() + ").");
    	}
    	// Adding the new Column, missing values are filled up
    	for (int row = 0; row < getRowCount(); row++) {
    		Object newObject = null;
    		if (row < values.length) {
    			newObject = values[row];
    		}
    		if (newObject == null) {
    			newObject = XTable.LOCK;
    		}
    		// The cell is inserted at newColIndex, shifting that row's later cells one place
    		// right.
    		this.rows.get(row).add(newColIndex, newObject);
    	}
    	this.colMinWidths.add(newColIndex, DEFAULT_COL_MIN_WIDTH);
    	this.colMaxWidths.add(newColIndex, DEFAULT_COL_MAX_WIDTH);
    	this.colWidths.add(newColIndex, DEFAULT_COL_WIDTH);
    	this.colVisible.add(newColIndex, DEFAULT_COL_VISIBLE);
    	checkConsistency();
    	fireColsInserted(newColIndex, newColIndex);
    }

    /**
     * On a model without rows this first call also creates the columns, one per value.
     */
    public void appendRow(Object[] values) {
        insertRow(getRowCount(), values);
    }

    /**
     * Every value must map to an existing row, since values longer than the row count are
     * rejected.
     */
    public void appendCol(Object[] values) {
        insertCol(getColCount(), values);
    }

    /** Remove the row rowIndex */
    public void removeRow(int rowIndex) {
        checkConsistency();
        if (rowIndex > getRowCount())
            throw new IndexOutOfBoundsException("rowIndex: " + rowIndex + " is higher than rowCount(" + getRowCount() + ").");
        // Later rows move up by one index, and listeners receive a single-row delete at rowIndex.
        this.rows.remove(rowIndex);
        this.rowMinHeights.remove(rowIndex);
        this.rowMaxHeights.remove(rowIndex);
        this.rowHeights.remove(rowIndex);
        this.rowVisible.remove(rowIndex);
        checkConsistency();
        fireRowsDeleted(rowIndex, rowIndex);
    }

    /** Remove the column colIndex */
    public void removeCol(int colIndex) {
        checkConsistency();
        if (colIndex > getColCount())
            throw new IndexOutOfBoundsException("colIndex: " + colIndex + " is higher than colCount(" + getColCount() + ").");
        // The same index is removed from every row before the column metadata, keeping cells and
        // metadata aligned.
        for (ArrayList row : rows) {
            row.remove(colIndex);
        }
        this.colMinWidths.remove(colIndex);
        this.colMaxWidths.remove(colIndex);
        this.colWidths.remove(colIndex);
        this.colVisible.remove(colIndex);
        checkConsistency();
        fireColsDeleted(colIndex, colIndex);
    }

    @Override
    public int getColWidth(int columnIndex) {
        return this.colWidths.get(columnIndex);
    }

    @Override
    public void setColWidth(int columnIndex, int columnWidth) {
        // The width is stored as given, not limited to the column's minimum or maximum width.
        this.colWidths.set(columnIndex, columnWidth);
        fireChanged();
    }

    /** Set the width of all columns. */
    public void setAllColWidths(int columnWidth) {
        // All widths change before the single onChanged event, so listeners see one notification
        // rather than one per column.
        for (int i = 0; i < getColCount(); i++) {
            this.colWidths.set(i, columnWidth);
        }
        fireChanged();
    }

    @Override
    public int getFixedCols() {
        return this.fixedCols;
    }

    @Override
    public int getFixedRows() {
        return this.fixedRows;
    }

    /**
     * Set the number of fixed columns.
     */
    public void setFixedCols(int fixedColumnsCount) {
        // No event is fired and the value is not checked against the column count.
        this.fixedCols = fixedColumnsCount;
    }

    /** Set the number of fixed rows. */
    public void setFixedRows(int fixedRowsCount) {

        // No event is fired and the value is not checked against the row count.
        this.fixedRows = fixedRowsCount;
    }

    @Override
    public int getColMaxWidth(int colIndex) {
        return this.colMaxWidths.get(colIndex);
    }

    /** Set the maximum column width for a given column. */
    public void setColMaxWidth(int colIndex, int maxColWidth) {
        this.colMaxWidths.set(colIndex, maxColWidth);
        fireChanged();
    }

    @Override
    public int getRowMaxHeight(int rowIndex) {
        return this.rowMaxHeights.get(rowIndex);
    }

    /** Set the maximum row height for a given row. */
    public void setRowMaxHeight(int rowIndex, int maxHeight) {
        this.rowMaxHeights.set(rowIndex, maxHeight);
        fireChanged();
    }

    @Override
    public int getColMinWidth(int colIndex) {
        return this.colMinWidths.get(colIndex);
    }

    /** Set the minimum column width for a given column. */
    public void setColMinWidth(int colIndex, int minWidth) {
        this.colMinWidths.set(colIndex, minWidth);
        fireChanged();
    }

    @Override
    public int getRowMinHeight(int rowIndex) {
        return this.rowMinHeights.get(rowIndex);
    }

    /** Set the minimum row height for a given row. */
    public void setRowMinHeight(int rowIndex, int minHeight) {
        this.rowMinHeights.set(rowIndex, minHeight);
        fireChanged();
    }

    @Override
    public int getRowCount() {
        return this.rows.size();
    }

    @Override
    public int getRowHeight(int rowIndex) {
        return rowHeights.get(rowIndex);
    }

    @Override
    public void setRowHeight(int rowIndex, int height) {
        rowHeights.set(rowIndex, height);
        fireChanged();
    }

    /** Set the height of all rows. */
    public void setAllRowHeights(int height) {
        for (int r = 0; r < getRowCount(); r++) {
            this.rowHeights.set(r, height);
        }
        fireChanged();
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Returns the stored object, which is XTable.LOCK for cells filled by the insert and
        // resize methods.
        return this.rows.get(row).get(column);
    }

    @Override
    public boolean isColVisible(int column) {
        return this.colVisible.get(column);
    }

    /**
     * Set the column visibility
     */
    public void setColVisible(int colIndex, boolean value) {
        // No listener is notified here, so a caller that needs the view refreshed must call
        // fireChanged itself.
        this.colVisible.set(colIndex, value);
    }

    @Override
    public boolean isRowVisible(int row) {
        return this.rowVisible.get(row);
    }

    /**
     * Set the row visibility
     */
    public void setRowVisible(int rowIndex, boolean value) {
        // As with columns, no event is fired.
        this.rowVisible.set(rowIndex, value);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Stores the value as given, null included, and fires onCellUpdated, the only cell-level
        // event this model sends.
        this.rows.get(rowIndex).set(columnIndex, aValue);
        fireCellUpdated(rowIndex, columnIndex);
    }

    /**
     * Every cell and row here is selectable, editable and resizable; subclasses override these methods to
     * restrict that.
     */
    @Override
    public boolean isCellSelectable(int row, int col) {
        return true;
    }


    @Override
    public boolean isRowSelectable(int index) {
        return true;
    }


    @Override
    public boolean isCellEditable(int modelRow, int modelCol) {
        return true;
    }

    @Override
    public boolean isRowResizable(int modelRow) {
        return true;
    }

    @Override
    public boolean isColumnResizable(int modelCol) {
        return true;
    }

    /**
     * The stored CellCoord is the caller's object, and the entry keeps its row and column when
     * rows or columns are inserted or removed.
     */
    public void putSpannedCell(int row, int col, CellCoord spannedFromCell) {
        spannedCells.put(new CellCoord(row, col), spannedFromCell);
    }

    public void removeSpannedCell(int row, int col) {
        spannedCells.remove(new CellCoord(row, col));
    }

    public void clearSpannedCells() {
        spannedCells.clear();
    }

    @Override
    public CellCoord getSpannedCell(int row, int col) {
        // Returns null for a cell without an entry.
        return spannedCells.get(new CellCoord(row, col));
    }

	@Override
	public boolean hasSpannedCells() {
		// True as soon as one entry exists, whatever its row or column.
		return !spannedCells.isEmpty();
	}

	@Override
	public boolean isCellViewable(int viewRow, int viewCol) {
        // Every cell is viewable in this model.
        return true;
	}

	@Override
	public List<Integer> getSearchColumns() {
		// Null means no search columns; TypeAheadSearch then ignores every typed key.
		return null;
	}
}
