package com.selrenix.xtable.xtable.model;

/** Listen changes in a grid. */
public interface GridListener {

    /** Called when a cell has been modified. */
    void onCellUpdated(int row, int col);

    /** Called when rows have been inserted. */
    public void onRowsInserted(int first, int last);

    /** Called when columns have been inserted. */
    public void onColsInserted(int first, int last);

    /** Called when rows have been deleted. */
    public void onRowsDeleted(int first, int last);

    /** Called when columns have been deleted. */
    public void onColsDeleted(int first, int last);

    /** Called when something has been changed (except cells). */
    void onChanged();
}
