package com.selrenix.xtable.xtable.model;

import com.selrenix.tools.CellCoord;

import java.util.List;

/**
 * Interface of GridModels.
 */
public interface GridModel {

	/** Add a listener. */
    public void addListener(GridListener listener);

    /** Remove a listener. */
    public void removeListener(GridListener listener);

    /**
     * TypeAheadSearch scans rows from this index upward, so the first getFixedRows() rows never
     * match a search. GridTableModel defaults to 1.
     */
    public int getFixedRows();

    /**
     * GridTableModel defaults to 0 and changes it without firing a listener event.
     */
    public int getFixedCols();

    /** Get the height of a row. */
    public int getRowHeight(int rowIndex);

    /** 
     * Set the row height. 
     */
    public void setRowHeight(int rowIndex, int height);

    /** Get the number of rows. */
    int getRowCount();

    /** Get the number of columns. */
    int getColCount();


    /** Get the width of a column. */
    int getColWidth(int columnIndex);

    /** 
     * Set the column width. 
     */
    public void setColWidth(int columnIndex, int columnWidth);

    /** Get the minimum height of a row. */
    int getRowMinHeight(int rowIndex);

    /** Get the maximum height of a row. */
    int getRowMaxHeight(int rowIndex);

    /** Get the minimum width of a column. */
    int getColMinWidth(int colIndex);

    /** Get the maximum width of a column. */
    int getColMaxWidth(int colIndex);

    /** Get the value of a cell. */
    Object getValueAt(int row, int column);

    /** 
     * Set the  value of a cell. 
     * After this, the model should fire an "update" event.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex);

    /** 
     * Get the coordinates of the main spanned cell. 
     * <code>null</code> if nothing is spanned. 
     */
    public CellCoord getSpannedCell(int row, int col);

    /**
     * Indicates if this model has <b>Spanned cells</b>.
     */
    public boolean hasSpannedCells();

    /** Get a boolean indicating if the model row is visible. */
    boolean isRowVisible(int rowIndex);

    /** Get a boolean indicating if the model column is visible. */
    boolean isColVisible(int column);

    /** Test whether this cell can be edited. */
    boolean isCellEditable(int modelRow, int modelCol);

    /** Test whether this cell can be selected. */
    boolean isCellSelectable(int row, int col);

    /** Test whether this row can be selected. */
    boolean isRowSelectable(int index);

    /** Test whether this row's height can be changed by mouse. */
    boolean isRowResizable(int modelRow);

    /** Test whether this column's width can be changed by mouse. */
    boolean isColumnResizable(int modelCol);

    /** Test whether this cell can be viewed. */
    boolean isCellViewable(int viewRow, int viewCol);

    /** Get the columns that should be used for keyboard search. */
    List<Integer> getSearchColumns();
}
