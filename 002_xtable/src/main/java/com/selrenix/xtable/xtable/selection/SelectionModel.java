package com.selrenix.xtable.xtable.selection;

import com.selrenix.tools.CellCoord;
import com.selrenix.tools.collections.NoDuplicatesList;
import com.selrenix.xtable.xtable.XTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the same indices twice: selection sorted and clickSelection in click order. Every mutator
 * changes both lists, then calls repairFocus and fires once.
 */
public class SelectionModel {

    /* reference object */
    protected XTable table;

    /**
     * [selection] holds the sorted list of selected indices. DO NOT CHANGE
     * THIS DIRECTLY! Call the middleware methods provided within this class to make sure the right
     * events get fired.
     */
    protected LinkedList<Integer> selection;

    /**
     * [clickSelection] contains the selected indices in the order in which they were selected,
     * while selection contains the same indices sorted.
     */
    protected LinkedList<Integer> clickSelection;

    /**
     * [focusCell] is the current visible cell position of the focus.
     */
    protected CellCoord focusCell;

    /**
     * Enumeration for selection mode; tells the grid if it is going to
     * select lines via rows or columns.
     */
    public enum SelectionMode {
        NOTHING, ROWS, COLS;
    }

    /**
     * Enumeration for the ranges in which the Lines can be selected.
     * If selection Range = SINGLE, one single line gets selected and there's no
     * intervals or multiple selection. Interval Selection lets the user select
     * intervals (from ... to ...) of line models (rows or columns).
     */
    public enum SelectionRangeMode {
        SINGLE_SELECTION,
        SINGLE_INTERVAL_SELECTION,
        MULTIPLE_INTERVAL_SELECTION;
    }

    /**
     * [selectionMode] tells whether rows or columns are selected.
     */
    protected SelectionMode selectionMode = SelectionMode.ROWS;

    /**
     * [selectionRangeMode] defines the rules of multiple selection.
     */
    protected SelectionRangeMode selectionRangeMode = SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION;

    /**
     * [selectionListeners] is an array that contains all the listeners that were added to this model.
     */
    protected ArrayList<ListSelectionListener> selectionListeners = new ArrayList<ListSelectionListener>();

    /**
     * [SelectionModel] constructor. Creates an empty selection and order arrays.
     * 
     * @param table: The table, that the model is associated with.
     */
    public SelectionModel(XTable table) {
        this.selection = new NoDuplicatesList();
        this.clickSelection = new NoDuplicatesList();
        this.table = table;
    }

    /**
     * addSelectionListener() adds a listener that will be fired in case the selection changes.
     * 
     * @param li: ListSelectionListener
     */
    public void addSelectionListener(ListSelectionListener li) {
        this.selectionListeners.add(li);
    }

    /**
     * A ListSelectionListener may be removed from the selection model.
     * 
     * @param li: ListSelectionListener
     */
    public void removeSelectionListener(ListSelectionListener li) {
        this.selectionListeners.remove(li);
    }

    /**
     * This method tells if a certain listener is added to the model.
     * 
     * @param li: Listener which presence has to be verified
     * @return [present]: true if the li was present, false if no ListSelectionListener was present
     *         in the model.
     */
    public boolean containsSelectionListener(ListSelectionListener li) {
        return this.selectionListeners.contains(li);
    }

    /**
     * This method fires a custom ListSelectionEvent to all added ListSelectionListeners.
     * 
     * @param ev
     */
    public void fireSelectionEvent(ListSelectionEvent ev) {
        // This iterates the live list, so adding or removing a listener inside valueChanged throws
        // ConcurrentModificationException.
        for (ListSelectionListener li : this.selectionListeners) {
            li.valueChanged(ev);
        }
    }

    public void fireSelectionChanged() {
        // Indices of -1 name no range, so listeners must re-read the whole selection. The source
        // is the table, not this model.
        ListSelectionEvent ev = new ListSelectionEvent(this.table, -1, -1, false);
        for (ListSelectionListener li : this.selectionListeners) {
            li.valueChanged(ev);
        }
    }

    /**
     * This method returns the selectionMode
     * 
     * @return one of the enumerations placed in the SelectionModel
     */
    public SelectionMode getSelectionMode() {
        return this.selectionMode;
    }

    /**
     * This method returns the selectionRangeMode
     * 
     * @return one of the enumerations placed in the SelectionModel
     */
    public SelectionRangeMode getSelectionRangeMode() {
        return this.selectionRangeMode;
    }

    /**
     * Sets both, the SelectionMode and the SelectionRangeMode
     * 
     * @param argSelectionMode
     * @param argSelectionRangeMode
     */
    public void setModes(SelectionMode argSelectionMode, SelectionRangeMode argSelectionRangeMode) {
        // Nothing is cleared, checked or fired here. No method in this class reads
        // selectionRangeMode, so it never limits what the mutators accept.
        this.selectionMode = argSelectionMode;
        this.selectionRangeMode = argSelectionRangeMode;
    }

    /**
     * setFocusCell sets the focus to a certain cell by using the visible coordinates [argFocus].
     * This method may be used externally to quickly change the focus. A null argument clears the
     * focus and the selection.
     * 
     * @param argFocus: The visible field the focus shall be pointing at.
     */
    public void setFocusCell(CellCoord argFocus) {
        if (argFocus == null) {
            // Fires only if something was actually set, so clearing an empty state sends no event.
            if (this.focusCell != null || !this.selection.isEmpty() || !this.clickSelection.isEmpty()) {
                this.focusCell = null;
                this.selection.clear();
                this.clickSelection.clear();
                this.fireSelectionChanged();
            }
        } else {
            moveFocus(argFocus.row, argFocus.column);
        }
    }

    /**
     * This method sets the focus to the given cell and selects its line if necessary.
     * 
     * @param row: the row the focus should be set to
     * @param col: the column the focus should be set to
     */
    public void moveFocus(int row, int col) {
        // Only ROWS checks the row. COLS and NOTHING both check the column.
        if (this.selectionMode == SelectionModel.SelectionMode.ROWS) {
            if (!this.table.getModel().isRowSelectable(row)) {
                return;
            }
        } else {
            if (!this.table.getModel().isRowSelectable(col)) {
                return;
            }
        }
        if (!this.table.getModel().isCellSelectable(row, col)) {
            return;
        }

        /* if this is the first focus set */
        if (this.focusCell == null) {
            this.focusCell = new CellCoord(row, col);
        } else {
            /* nothing to do if the focus doesn't move */
            if (this.focusCell.row == row && this.focusCell.column == col) {
                return;
            }
            /* update focus position */
            this.focusCell.row = row;
            this.focusCell.column = col;
        }

        /* fire a ListSelectionEvent in case the selection changed. */
        int row_before_check = this.focusCell.row;
        int col_before_check = this.focusCell.column;

        /* select the focused line if it isn't selected yet */
        this.selectFocusLine(row, col);

        if (this.focusCell == null
                || row_before_check != this.focusCell.row
                || col_before_check != this.focusCell.column) {
            this.fireSelectionChanged();
        }

    }

    /**
     * This method returns a copy of the {@link #focusCell}, or the spanning cell that covers it,
     * or NULL if the focusCell is NULL. <br />
     * If the focus cell lies outside the table, it is unset and NULL is returned.
     * 
     * @return {@link CellCoord}
     */
    public CellCoord getFocusCell() {
        // An unset focus with a non-empty selection gets a focus derived from the smallest
        // selected index, which this call returns. For example, ROWS mode with selection [3, 7]
        // stores and returns (3, 0).
        if (this.focusCell == null) {
            if (!this.table.selectionModel.getSelectedIndices().isEmpty()) {
                if (this.getSelectionMode() == SelectionMode.ROWS) {
                    this.focusCell = new CellCoord(this.getMinSelectedIndex(), 0);
                } else {
                    this.focusCell = new CellCoord(0, this.getMinSelectedIndex());
                }
            }
            if (this.focusCell == null) {
                return null;
            }
        }

        /* ensures the focus is always in the table */
        if (this.focusCell.row >= this.table.rowConverter.getCount() || this.focusCell.column >= this.table.colConverter.getCount()) {
            /* focus lies outside the table, so it is unset. */
            this.focusCell = null;
            return null;
        }

        // The span cache needs both view and model coordinates of the focus.
        int focusModelRow = this.table.rowConverter.viewToModel(this.focusCell.row);
        int focusModelCol = this.table.colConverter.viewToModel(this.focusCell.column);

        /* Remaps the focus onto its spanning coordinate, if it has. */
        CellCoord spanningFocusCell = this.table.getSpanCache().getSpanningCell(this.focusCell.row, this.focusCell.column, focusModelRow, focusModelCol, null);

        /* return the spanning cell if there is one */
        if (spanningFocusCell != null) {
            return spanningFocusCell;
        }

        return new CellCoord(this.focusCell);
    }

    /**
     * This method returns a copy of the {@link #focusCell} or NULL if the focusCell is NULL.
     * 
     * @return {@link CellCoord}
     */
    public CellCoord copyFocusCell() {
        if (this.focusCell == null) {
            return null;
        }
        return new CellCoord(this.focusCell);
    }

    /**
     * This method selects the line of the focused cell, depending on the selection mode, if it is
     * not selected yet.
     * 
     * @param row
     * @param col
     */
    protected void selectFocusLine(int row, int col) {
        if (this.selectionMode == SelectionModel.SelectionMode.ROWS) {
            if (!this.isIndexSelected(row)) {
                this.setSelectionIndex(row);
            }
        } else if (this.selectionMode == SelectionModel.SelectionMode.COLS) {
            if (!this.isIndexSelected(col)) {
                this.setSelectionIndex(col);
            }
        }
    }

    /**
     * This method adapts the {@link #focusCell} to the selection.<br />
     * If {@link #selection} is empty, the focus will be unset.
     */
    protected void repairFocus() {
        // If the focused line (row, or column in COLS mode) is no longer selected, it moves to the
        // most recently clicked index. The other coordinate is always kept.
        if (this.selection.isEmpty()) {
            this.focusCell = null;
        } else {
            if (this.focusCell != null) {
                if (this.selectionMode == SelectionMode.COLS) {
                    if (!this.isIndexSelected(this.focusCell.column)) {
                        this.focusCell.column = this.clickSelection.getLast();
                    }
                } else if (!this.isIndexSelected(this.focusCell.row)) {
                    this.focusCell.row = this.clickSelection.getLast();
                }
            }

        }
    }

    /**
     * This method returns a list of the current selection, sorted, without indices that lie
     * outside the table bounds or aren't selectable.
     * 
     * @return
     */
    public List<Integer> getSelectedIndices() {
        // The stored selection can hold indices that are out of range or unselectable, for example
        // after the model shrinks. They are filtered here against the current line count, and the
        // result stays sorted because selection is sorted.
        return this.selection.stream()
                .filter(i -> (i >= 0 && i < (this.selectionMode == SelectionMode.COLS ? this.table.getModel().getColCount() : this.table.getModel().getRowCount())
                        && this.table.getModel()
                                .isRowSelectable(i)))
                .collect(Collectors.toList());
    }

    /**
     * Works like {@link #getSelectedIndices()}; doesn't return indices
     * that lie outside the table bounds.
     */
    public List<Integer> getValidSelectedIndices() {
        // Uses exactly the same filter as getSelectedIndices.
        return this.selection.stream()
                .filter(i -> (i >= 0 && i < (this.selectionMode == SelectionMode.COLS ? this.table.getModel().getColCount() : this.table.getModel().getRowCount())
                        && this.table.getModel()
                                .isRowSelectable(i)))
                .collect(Collectors.toList());
    }

    /**
     * This method returns the smallest selected index. From that follows that this is a
     * most-left/top for cols/rows selection mode.
     * 
     * @return row model or -1 if selection is empty
     */
    public int getMinSelectedIndex() {
        if (this.selection.isEmpty()) {
            return -1;
        }
        // Reads the unfiltered list and relies on selection being sorted, so the result may lie
        // outside the current model.
        return this.selection.get(0);
    }

    /**
     * This method returns the highest index in the selection. From that follows that this is a
     * most-right/bottom for cols/rows selection mode.
     * 
     * @return row model index or -1 if selection is empty
     */
    public int getMaxSelectedIndex() {
        if (this.selection.isEmpty()) {
            return -1;
        }
        return this.selection.get(this.selection.size() - 1);
    }

    /**
     * This method returns the count of indices selected at the moment.
     * 
     * @return int: count of all selected items in the selectionModel.
     */
    public int getSelectedCount() {
        // Counts the unfiltered list, so it can exceed getSelectedIndices().size().
        return this.selection.size();
    }

    /**
     * This method tells if an selection is done or not.
     * 
     * @return boolean: true if no selection was made until now.
     */
    public boolean isSelectionEmpty() {
        return this.selection.isEmpty();
    }

    /**
     * This method lets the user select ONE index. All before selected indices get removed from the
     * selection - no matter of which type the selection was.
     * 
     * @param index of the line that should be selected.
     */
    public void setSelectionIndex(int index) {
        // index = -1 -> unselect
        if (index >= 0 && !this.table.getModel().isRowSelectable(index)) {
            return;
        }

        // The Integer is unboxed, so values are compared. Re-selecting the sole selected index
        // returns with no event.
        if (this.clickSelection.size() == 1 && this.clickSelection.get(0) == index) {
            return;
        }

        // With a single element, selection is sorted without calling sort. A negative index leaves
        // both empty, which also unsets the focus.
        this.clickSelection.clear();
        this.selection.clear();

        if (index >= 0) {
            this.clickSelection.add(index);
            this.selection.add(index);
        }

        this.repairFocus();
        this.fireSelectionChanged();
    }

    /**
     * This method replaces the selection with the given indices. All before selected indices get
     * removed from the selection.
     * 
     * @param argSelIndices indices of the lines that should be selected.
     */
    public void setSelectedIndices(List<Integer> argSelIndices) {
        // If any index is unselectable, the whole list is rejected with no change and no event.
        for (Integer index : argSelIndices) {
            if (!this.table.getModel().isRowSelectable(index)) {
                return;
            }
        }

        // Compared against the click order, so the same indices in a new order count as a change.
        // For example, clicks [5, 2] set to [2, 5] replace the selection and fire.
        if (this.clickSelection.equals(argSelIndices)) {
            return;
        }

        this.clickSelection.clear();
        this.selection.clear();

        // clickSelection keeps the caller's order, and only selection is sorted.
        this.clickSelection.addAll(argSelIndices);
        this.selection.addAll(argSelIndices);
        Collections.sort(this.selection);

        this.repairFocus();
        this.fireSelectionChanged();
    }

    /**
     * This method adds a Single Line to the selection.
     * 
     * @param index: int, the line that should be added.
     */
    public void addSelectionIndex(int index) {
        addSelectionInterval(index, index);
    }

    /**
     * This method adds an interval of lines to the selected lines.
     * 
     * @param arg_i0
     * @param arg_i1
     */
    public void addSelectionInterval(int arg_i0, int arg_i1) {
        int i0 = arg_i0;
        int i1 = arg_i1;

        // (7, 3) is treated the same as (3, 7).
        if (arg_i0 > arg_i1) {
            /* swap order */
            i0 = arg_i1;
            i1 = arg_i0;
        }

        // All-or-nothing: for 2..4 with 3 unselectable, nothing is added and nothing fires.
        for (int i = i0; i <= i1; i++) {
            if (!this.table.getModel().isRowSelectable(i)) {
                return;
            }
        }

        // clickSelection receives the interval in ascending order even if given reversed. An event
        // fires even when every index was already selected.
        for (int i = i0; i <= i1; i++) {
            this.clickSelection.add(i);
            this.selection.add(i);
        }
        Collections.sort(this.selection);

        this.repairFocus();
        this.fireSelectionChanged();
    }

    /**
     * This method removes an interval of lines from the list of selected items.
     * 
     * @param i0: int which is the smallest specified line
     * @param i1: int which is the highest specified line
     */
    public void removeSelectionInterval(int i0, int i1) {
        for (int i = i0; i <= i1; i++) {
            // Boxed so that remove(Object) removes by value and skips an index that is not
            // selected. If i0 > i1, nothing is removed but an event still fires.
            this.clickSelection.remove(Integer.valueOf(i));
            this.selection.remove(Integer.valueOf(i));
        }

        this.repairFocus();
        this.fireSelectionChanged();
    }

    /**
     * This method overwrites all previously selected items with a given interval from lowest index
     * to highest index.
     * 
     * @param i0: int, lowest index
     * @param i1: int, highest index (inclusive)
     */
    public void setSelectionInterval(int i0, int i1) {
        // Checked before clearing, so a rejected interval keeps the old selection.
        // addSelectionInterval then repeats the check and fires the only event.
        for (int i = i0; i <= i1; i++) {
            if (!this.table.getModel().isRowSelectable(i)) {
                return;
            }
        }

        this.selection.clear();
        this.clickSelection.clear();
        addSelectionInterval(i0, i1);
    }

    /**
     * This method unselects all items.
     */
    public void clearSelection() {
        // Fires only when something was actually set.
        if (this.clickSelection.isEmpty() && this.selection.isEmpty() &&
        this.focusCell == null) {
            return;
        }

        this.clickSelection.clear();
        this.selection.clear();
        this.focusCell = null;
        this.fireSelectionChanged();
    }

    public List<Integer> getClickSelection() {
        return (List<Integer>) this.clickSelection.clone();
    }

    /**
     * This method checks if the given index is selected.
     * 
     * @param index
     * @return true, if the index is selected.
     */
    public boolean isIndexSelected(int index) {
        return selection.contains(index);
    }

    /**
     * This method checks if the given cell is currently selected. This depends on the selection
     * mode and the view coordinates of the cell.
     * 
     * @param viewRow The view row coordinate. -1 for opposite of mode.
     * @param viewCol The view col coordinate. -1 for opposite of mode.
     * @return True if selected.
     */
    public boolean isCellSelected(int viewRow, int viewCol) {
        // Only the coordinate matching the mode is tested, so the other may be -1. In NOTHING mode
        // this is always false.
        return (this.selectionMode == SelectionModel.SelectionMode.ROWS && this.isIndexSelected(viewRow)) ||
                (this.selectionMode == SelectionModel.SelectionMode.COLS && this.isIndexSelected(viewCol));
    }

    public String toDebugString() {
        String s = "\nselection (" + this.selection.size() + "):\n";
        for (Integer i : this.selection) {
            s += i + "\n";
        }
        s += "\nclickSelection (" + this.clickSelection.size() + "):\n";
        for (Integer i : this.clickSelection) {
            s += i + "\n";
        }
        s += "\nFocus: " + this.focusCell;
        return s;
    }
}
