/*
 * Keeps selected rows or columns redrawn correctly when the table gains or loses keyboard focus.
 * On either event it clears the table cache for every valid selected index, choosing rows or
 * columns by the selection mode, and then repaints. On gaining focus with an empty selection and
 * at least one row, it also places a focus cell so keyboard navigation has a starting point.
 */
package com.selrenix.xtable.xtable;

import com.selrenix.tools.CellCoord;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

class FocusSelectionListener implements FocusListener {
    private XTable table = null;

    public FocusSelectionListener(XTable table) {
        this.table = table;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // The cache is cleared before the repaint so the cleared rows or columns are rebuilt
        // during that repaint.
        syncSelectionToModel();

        table.repaint();

        // set focus when isSelectionEmpty
        if (table.getSelectionModel().isSelectionEmpty() && table.getModel().getRowCount() > 0) {
            // Row mode focuses column 0 of the first row the model reports selectable. In any
            // other mode the loop walks the column indices of row 0, tests each index with
            // isRowSelectable, and focuses the first that passes.
            if (table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.ROWS) {
                for (int row = 0; row < table.getModel().getRowCount(); row++) {
                    if (table.getModel().isRowSelectable(row)) {
                        table.setFocusCell(new CellCoord(row, 0));
                        return;
                    }
                }
            } else {
                for (int column = 0; column < table.getModel().getColCount(); column++) {
                    if (table.getModel().isRowSelectable(column)) {
                        table.setFocusCell(new CellCoord(0, column));
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        syncSelectionToModel();
        table.repaint();
    }

    /**
     * Each selected index is treated as a row index in ROWS mode and as a column index otherwise,
     * so the mode decides which cache slice is dropped.
     */
    private void syncSelectionToModel()
    {
        List<Integer> selectedIndices = table.selectionModel.getValidSelectedIndices();
        for(Integer i : selectedIndices)
        {
            if(table.selectionModel.getSelectionMode() == SelectionModel.SelectionMode.ROWS)
            {
                table.getCache().clearRow(i);
            }
            else
            {
                table.getCache().clearColumn(i);
            }
        }
    }
}
