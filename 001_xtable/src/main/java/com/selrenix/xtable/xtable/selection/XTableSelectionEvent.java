package com.selrenix.xtable.xtable.selection;

import com.selrenix.xtable.xtable.XTable;

import javax.swing.event.ListSelectionEvent;

/**
 * Adds to the Swing list selection event a Change kind that says how the selection moved, so
 * listeners can tell a clear, a full reset, growth and shrinkage apart. SelectionModel fills both
 * indices with -1, so the kind, not the index range, carries the information.
 */
public class XTableSelectionEvent extends ListSelectionEvent
{
    public enum Change
    {
        CLEARED, // causes the selection to be empty / cleared
        RESET,   // selection changes entirely between two actions, though not necessarily that many entries change
        EXTENDED,// selection *only* enlarges due to union with other selection
        REDUCED  // selection *only* shrinks due to removal of some of its entries
    }

    public Change change;

    /**
     * Without an explicit kind, the event counts as a RESET.
     */
    public XTableSelectionEvent(XTable source, int firstIndex, int lastIndex, boolean isAdjusting)
    {
        super(source, firstIndex, lastIndex, isAdjusting);
        change = Change.RESET;
    }

    public XTableSelectionEvent(XTable source, int firstIndex, int lastIndex, boolean isAdjusting, Change selectionChangeMode)
    {
        super(source, firstIndex, lastIndex, isAdjusting);
        change = selectionChangeMode;
    }

    public Change getChange()
    {
        return change;
    }

    public XTable getTable()
    {
        // TODO: this is the same as "getSource(); " ...
        // todo: replace calls by getSource() and delete this

        return (XTable)getSource();
    }
}
