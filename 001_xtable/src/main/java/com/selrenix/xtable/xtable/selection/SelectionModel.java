/*
 * Keeps the selected indices of an XTable along one axis, rows or columns as set by the selection
 * mode, together with a focus cell. Two lists run side by side. selection is kept in ascending
 * order and answers isSelected and the min/max queries. clickSelection keeps the order in which
 * indices were added; repairFocus falls back to it, and the no-op checks compare against it. Each
 * mutator first checks indices against the table model, then updates both lists, repairs the focus
 * and queues a listener notification on the Swing event thread, tagged with the kind of change.
 */
package com.selrenix.xtable.xtable.selection;

import com.selrenix.tools.Cell;
import com.selrenix.tools.collections.NoDuplicatesList;
import com.selrenix.xtable.xtable.XTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public class SelectionModel
{
    /**
     * Ascending order; getMinSelectedIndex and getMaxSelectedIndex read its first and last
     * entries, so any code that adds to it must sort it afterwards.
     */
    protected List<Integer> selection               = new NoDuplicatesList<Integer>();
    /**
     * Insertion order; repairFocus moves a lost focus to its last entry.
     */
    protected List<Integer> clickSelection          = new NoDuplicatesList<Integer>();
    protected ArrayList<ListSelectionListener> listeners = new ArrayList<ListSelectionListener>();
    /**
     * selectCell mutates this Cell in place, which is why getFocusCopy hands out a copy.
     */
    protected Cell focus;

    protected XTable table;

    /**
     * With NOTHING, selectIfUnselected selects nothing and isCellSelected always answers false.
     */
    public enum SelectionMode
    {
        NOTHING,
        ROWS,
        COLS,
    }

    public enum SelectionRangeMode
    {
        SINGLE_SELECTION,
        SINGLE_INTERVAL_SELECTION,
        MULTIPLE_INTERVAL_SELECTION,
    }

    protected SelectionMode selectionMode = SelectionMode.ROWS;
    protected SelectionRangeMode selectionRangeMode = SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION;

    public SelectionModel(XTable table_)
    {
        table = table_;
    }

    /** ###########################################################################################
     * LISTENERS
     */

    // region Listeners

    public void addListener(ListSelectionListener li)
    {
        listeners.add(li);
    }

    public void removeListener(ListSelectionListener li)
    {
        listeners.remove(li);
    }

    public boolean hasListener(ListSelectionListener li)
    {
        return listeners.contains(li);
    }

    /**
     * Delivers the given event at once on the caller's thread, unlike fireChangeAsync.
     */
    public void fireSelectionChanged(XTableSelectionEvent ev)
    {
        for(ListSelectionListener li : listeners)
            li.valueChanged(ev);
    }

    public void fireReset() { fireChange(XTableSelectionEvent.Change.RESET); }

    public void fireChange(XTableSelectionEvent.Change selectionChangeMode) { fireChangeAsync(selectionChangeMode, false); }


    /**
     * The event is built inside invokeLater, so listeners run later on the event thread and see
     * the selection as it is then; firstIndex and lastIndex are both -1, so the Change kind
     * carries the information.
     */
    public void fireChangeAsync(XTableSelectionEvent.Change selectionChangeMode, boolean isAdjusting)
    {
        SwingUtilities.invokeLater( () -> {
            XTableSelectionEvent ev = new XTableSelectionEvent(table, -1, -1, isAdjusting, selectionChangeMode);
            for(ListSelectionListener li : listeners)
                li.valueChanged(ev);
        });
    }

    // endregion

    /** ###########################################################################################
     * MODES
     */
    // region modes

    public SelectionMode getSelectionMode()
    {
        return selectionMode;
    }

    public SelectionRangeMode getSelectionRangeMode()
    {
        return selectionRangeMode;
    }


    /**
     * The current selection is kept, so indices chosen under ROWS are read as columns after a
     * switch to COLS.
     */
    public void setSelectionModes(SelectionMode argSelectionMode, SelectionRangeMode argSelectionRangeMode)
    {
        selectionMode = argSelectionMode;
        selectionRangeMode = argSelectionRangeMode;
    }
    // endregion

    /** ###########################################################################################
     * FOCUS
     */

    // region Focus

    public void setFocus(Cell argFocus)
    {
        // A null focus clears the focus and both lists, but fires RESET only if something was set,
        // so repeated clears stay silent.
        if (argFocus == null)
        {
            if (focus != null || !selection.isEmpty() || !clickSelection.isEmpty())
            {
                focus = null;
                selection.clear();
                clickSelection.clear();
                fireReset();
            }
        }
        else
            selectCell(argFocus.row, argFocus.col);
    }

    /**
     * Change the focus to the chosen cell. If necessary, update selection to
     * reflect the new focus, i.e. add the new cell (if unselected) and delete
     * others.
     * If the new focus is invalid or the selection mode does not allow the
     * new focus to be set, then the call has no effect.
     * @param row
     * @param col
     */
    public void selectCell(int row, int col)
    {
        // check that new focus lies within model range
        if (selectionMode == SelectionMode.ROWS)
        {
            // ROWS checks the row as the model index; every other mode, NOTHING included, checks
            // the column.
            if (!table.getModel().isValidIndex(row))
                return;
        }
        else
        {
            if (!table.getModel().isValidIndex(col))
                return;
        }

        if (!table.getModel().isValidCell(row, col))
            return;


        // Asking for the focus that is already set returns early without firing anything.
        if (focus == null)
            focus = new Cell(row,col);
        else
        {
            if (focus.row == row && focus.col == col)
                return;

            focus.row = row;
            focus.col = col;
        }

        // This snapshot is taken because setSingleIndex runs repairFocus, which can move
        // focus.row, for example in COLS mode when the row number is not among the selected
        // columns.
        int row_before_check = focus.row;
        int col_before_check = focus.col;
        selectIfUnselected(row, col);
        // If the target index was already selected and the focus did not move afterwards, no event
        // fires at all, even though the focus changed above.
        if (focus == null || row_before_check != focus.row || col_before_check != focus.col)
            fireReset();
    }

    public Cell getFocus()
    {
        if (focus == null)
        {
            // No focus but still a selection: derive the focus from the first selected index
            if (!table.selectionModel.getSelectedIndices().isEmpty())
            {
                if (getSelectionMode() == SelectionMode.ROWS)
                    focus = new Cell(getMinSelectedIndex(), 0);
                else
                    focus = new Cell(0, getMinSelectedIndex());
            }

            if (focus == null)
                return null;
        }
        
        // A focus that lies beyond the view's row or column count is dropped and reported as null.
        if (
            focus.row >= table.rowConverter.getSize() ||
            focus.col >= table.colConverter.getSize())
        {
            focus = null;
            return null;
        }

        // Here focus is treated as view coordinates and converted to model ones for the span-cache
        // lookup.
        int focusModelRow = table.rowConverter.toModelIndex(focus.row);
        int focusModelCol = table.colConverter.toModelIndex(focus.col);


        // A focus inside a spanned region is reported as the cell the span cache returns.
        Cell spanningFocusCell = table.getSpanCache().findSpanningCell(
            focus.row, focus.col, focusModelRow, focusModelCol, null);
        if (spanningFocusCell != null)
            return spanningFocusCell;

        return new Cell(focus);
    }

    public Cell getFocusCopy()
    {
        if (focus == null)
            return null;
        return new Cell(focus);
    }

    /**
     * The selection is replaced only when the focused index is not yet selected, so moving the
     * focus inside a multi-selection keeps that selection.
     */
    protected void selectIfUnselected(int row, int col)
    {
        if (selectionMode == SelectionMode.ROWS)
        {
            if (!isSelected(row))
                setSingleIndex(row, false);
        }
        else if (selectionMode == SelectionMode.COLS)
        {
            if (!isSelected(col))
                setSingleIndex(col, false);
        }
    }

    /**
     * With an empty selection the focus is dropped. If the focused line (focus.row, or focus.col in
     * COLS mode) is no longer selected, it moves to the last entry of clickSelection, and the other
     * coordinate is left as is. For example, select 2,
     * then extend to 7, then deselect 2: clickSelection becomes [7] and focus.row becomes 7.
     */
    protected void repairFocus()
    {
        if (selection.isEmpty())
            focus = null;
        else
        {
            if (focus != null && selectionMode == SelectionMode.COLS)
            {
                if (!isSelected(focus.col))
                    focus.col = clickSelection.get(clickSelection.size() - 1);
            }
            else if (focus != null && !isSelected(focus.row))
            {
                focus.row = clickSelection.get(clickSelection.size() - 1);
            }
        }
    }

    // region

    /**
     * @return a List of indices that are SELECTED.
     * Invalid entries (i.e. i >= number of indices in the model or the model
     * does not accept index i) are not returned.
     */
    public List<Integer> getSelectedIndices()
    {
        // Drops entries that are negative, at or past the model's index count, or rejected by
        // isValidIndex, and keeps the ascending order. A -1 stored by setSingleIndex is removed
        // here.
        return selection.stream()
            .filter(i -> i >= 0 && i < table.getModel().getIndexCount() && table.getModel().isValidIndex(i))
            .collect(Collectors.toList());
    }

    public List<Integer> getValidSelectedIndices()
    {
        return selection.stream()
            .filter(i -> i >= 0 && i < table.getModel().getIndexCount() && table.getModel().isValidIndex(i))
            .collect(Collectors.toList());
    }

    /**
     * Returns the raw first entry without filtering, so it may return an index that
     * getSelectedIndices drops; it returns -1 when the selection is empty.
     */
    public int getMinSelectedIndex()
    {
        if (selection.isEmpty())
            return -1;
        return selection.get(0);
    }

    public int getMaxSelectedIndex()
    {
        if (selection.isEmpty())
            return -1;
        return selection.get(selection.size()-1);
    }

    public int getSelectionCount()
    {
        return selection.size();
    }

    public boolean isSelectionEmpty()
    {
        return (selection.isEmpty());
    }

    // endregion

    /** ###########################################################################################
     * INDICES SELECTION METHODS
     */

    // region modifying

    public void setSelectedIndex(int index)
    {
        setSingleIndex(index, false);
    }

    /**
     * Negative indices skip the model check and are stored as they are. If this index is already
     * the only clicked one, nothing changes and nothing fires.
     */
    public void setSingleIndex(int index, boolean isAdjusting)
    {
        if (index >= 0 && !table.getModel().isValidIndex(index))
            return;

        if (clickSelection.size() == 1 && clickSelection.get(0) == index)
            return;

        clickSelection.clear();
        selection.clear();
        clickSelection.add(index);
        selection.add(index);
        repairFocus();
        fireChangeAsync(XTableSelectionEvent.Change.RESET, isAdjusting);
    }

    public void setSelectedIndices(List<Integer> argSelIndices)
    {
        setSelectedIndicesAdjusting(argSelIndices, false);
    }

    /**
     * One invalid index rejects the whole list and leaves the selection untouched. The same list
     * in the same order is a no-op, but the same indices in a different order still replace the
     * selection and fire RESET.
     */
    public void setSelectedIndicesAdjusting(List<Integer> argSelIndices, boolean isAdjusting)
    {
        for(Integer i : argSelIndices)
        {
            if (!table.getModel().isValidIndex(i))
                return;
        }

        if (clickSelection.equals(argSelIndices))
            return;

        clickSelection.clear();
        selection.clear();
        clickSelection.addAll(argSelIndices);
        selection.addAll(argSelIndices);
        // Only selection is sorted; clickSelection keeps the caller's order for repairFocus.
        Collections.sort(selection);
        repairFocus();
        fireChangeAsync(XTableSelectionEvent.Change.RESET, isAdjusting);
    }

    /**
     * Performs the same replacement as setSelectedIndicesAdjusting, clearing the old selection
     * rather than merging with it, but tags the event EXTENDED.
     */
    public void extendSelectedIndices(List<Integer> argSelIndices, boolean isAdjusting)
    {
        for(Integer i : argSelIndices)
        {
            if (!table.getModel().isValidIndex(i))
                return;
        }

        if (clickSelection.equals(argSelIndices))
            return;

        clickSelection.clear();
        selection.clear();
        clickSelection.addAll(argSelIndices);
        selection.addAll(argSelIndices);
        Collections.sort(selection);
        repairFocus();
        fireChangeAsync(XTableSelectionEvent.Change.EXTENDED, isAdjusting);
    }

    public void extendSelectionTo(int index, boolean isAdjusting)
    {
        addSelectionRange(index, index, isAdjusting);
    }

    public void selectRange(int arg_i0, int arg_i1) { addSelectionRange(arg_i0, arg_i1, false); }

    /**
     * The bounds may come in either order: (7, 3) adds 3 through 7 inclusive. If any index in that
     * span is invalid, nothing is added. The range is appended to clickSelection in ascending
     * order and merged into selection, which is then re-sorted.
     */
    public void addSelectionRange(int arg_i0, int arg_i1, boolean isAdjusting)
    {
        int i0 = arg_i0;
        int i1 = arg_i1;

        if (arg_i0 > arg_i1)
        {
            i0 = arg_i1;
            i1 = arg_i0;
        }

        // Here we return the method if adding of range yields
        // an invalid add to clickSelection
        for(int i=i0; i<=i1; ++i)
        {
            if (!table.getModel().isValidIndex(i))
                return;
        }

        for(int i=i0; i<=i1; ++i)
        {
            clickSelection.add(i);
            selection.add(i);
        }

        Collections.sort(selection);

        repairFocus();
        fireChangeAsync(XTableSelectionEvent.Change.EXTENDED, isAdjusting);
    }

    public void deselectRange(int i0, int i1) { removeSelectionRange(i0, i1, false); }

    /**
     * Removes each index from i0 to i1 inclusive from both lists; if i0 is greater than i1,
     * nothing is removed but REDUCED still fires.
     */
    public void removeSelectionRange(int i0, int i1, boolean isAdjusting)
    {
        // todo: argument fehler check

        for(int i=i0; i<=i1; ++i)
        {
            // Removal goes by position, because remove called with an int argument would take the
            // element at that index rather than that value.
            int indexOf = clickSelection.indexOf(i);
            if (indexOf > -1)
                clickSelection.remove(indexOf);

            indexOf = selection.indexOf(i);
            if (indexOf > -1)
                selection.remove(indexOf);
        }
        repairFocus();
        fireChangeAsync(XTableSelectionEvent.Change.REDUCED, isAdjusting);
    }

    public void replaceRange(int arg_i0, int arg_i1) { replaceRangeAdjusting(arg_i0, arg_i1, false); }

    public void replaceRangeAdjusting(int arg_i0, int arg_i1, boolean isAdjusting)
    {
        for(int i=Math.min(arg_i0, arg_i1); i<=Math.max(arg_i0, arg_i1); ++i)
        {
            if (!table.getModel().isValidIndex(i))
                return;
        }

        selection.clear();
        clickSelection.clear();

        int i0 = arg_i0;
        int i1 = arg_i1;

        if (arg_i0 > arg_i1)
        {
            i0 = arg_i1;
            i1 = arg_i0;
        }

        // Here we return the method if adding of range yields
        // an invalid add to clickSelection
        for(int i=i0; i<=i1; ++i)
        {
            if (!table.getModel().isValidIndex(i))
                return;
        }

        // clickSelection gets the range in ascending order, so repairFocus falls back to the upper
        // bound.
        for(int i=i0; i<=i1; ++i)
        {
            clickSelection.add(i);
            selection.add(i);
        }

        Collections.sort(selection);

        repairFocus();
        fireChangeAsync(XTableSelectionEvent.Change.RESET, isAdjusting);
    }

    // endregion

    // region respondingTo
    public void clearSelection()
    {
        clearSelectionAdjusting(false);
    }

    /**
     * Does nothing and fires nothing when both lists are already empty and there is no focus.
     */
    public void clearSelectionAdjusting(boolean isAdjusting)
    {
        if (clickSelection.isEmpty() && selection.isEmpty() && focus == null)
            return;
        clickSelection.clear();
        selection.clear();
        focus = null;
        fireChangeAsync(XTableSelectionEvent.Change.CLEARED, isAdjusting);
    }

    public List<Integer> getClickSelection()
    {
        return new NoDuplicatesList<Integer>(clickSelection);
    }

    // endregion

    public boolean isSelected(int index)
    {
        // Checks the raw list, so a stored index counts even when the model no longer accepts it.
        return (selection.contains(index));
    }


    /**
     * Only the coordinate on the mode's axis is checked.
     */
    public boolean isCellSelected(int viewRow, int viewCol)
    {
        if (selectionMode == SelectionMode.ROWS && isSelected(viewRow))
            return true;

        if (selectionMode == SelectionMode.COLS && isSelected(viewCol))
            return true;

        return false;
    }

    public String describeState()
    {
        String s = "\nselection (" + selection.size() + "):\n";
        for(Integer i : selection)
        {
            s += i + "\n";
        }
        s += "\nclickSelection (" + clickSelection.size() + "):\n";
        for(Integer i : clickSelection)
        {
            s += i + "\n";
        }

        s += "\nFocus: " + focus;
        return s;
    }


}
