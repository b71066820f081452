/*
 * Moves the table's focus cell in response to keyboard navigation: next and previous with row
 * wrap, single steps in four directions, and jumps to the first or last row or column. Each move
 * scans from the current focus until it reaches a cell accepted by isNavigable or hits the edge.
 * moveFocusTo then resolves merged cells to their span owner, updates the selection, stores the
 * focus and scrolls it into view. Every public move does nothing when there is no focus cell.
 */
package com.selrenix.xtable.xtable.navigation;

import com.selrenix.tools.CellCoord;
import com.selrenix.xtable.xtable.PosCache;
import com.selrenix.xtable.xtable.SpanCalculator;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.indexmap.IndexMap;
import com.selrenix.xtable.xtable.selection.SelectionModel;

public class FocusNavigator {
    private XTable table;
    private SelectionModel selectionModel;
    private IndexMap rowModel;
    private IndexMap columnModel;
    private SpanCalculator focusFinder;
    
    /**
     * These references are taken once here. isNavigable and moveFocusTo read the selection model
     * from the table instead.
     */
    public FocusNavigator(XTable argTable) {
        table = argTable;
        selectionModel = table.getSelectionModel();
        rowModel = table.rowConverter;
        columnModel = table.colConverter;
        focusFinder = table.getSpanCache();
    }
    
    private CellCoord resolveRealFocus(CellCoord internalFocus, PosCache posCache)
    {
        // The span cache receives both view and model indices. A null result means the cell
        // belongs to no span, and a copy of the input is returned.
        CellCoord newRealFocus = focusFinder.getSpanningCell(internalFocus.row, internalFocus.column,
                rowModel.viewToModel(internalFocus.row), columnModel.viewToModel(internalFocus.column), posCache);
        if(newRealFocus == null)
        {
            newRealFocus = new CellCoord(internalFocus);
        }
        return newRealFocus;
    }
    
    // check the cell is not an hidden cell of some merged cells
    private boolean isNavigable(CellCoord newFocus)
    {
        // A cell is navigable only if its span owner is viewable and differs from the current
        // focus. Cells hidden inside the focused span are therefore skipped, and with no focus
        // nothing is navigable.
        CellCoord newRealFocus = resolveRealFocus(newFocus, null);
        if(table.getModel().isCellViewable(newRealFocus.row, newRealFocus.column) == false)
            return false;
        if(table.getSelectionModel().getFocusCell() != null &&
                !table.getSelectionModel().getFocusCell().equals(newRealFocus)
                ) 
            return true;
        return false;
    }
    
    private void moveFocusTo(CellCoord newFocus, boolean shiftPressed)
    {
        // Moving to the current focus is a no-op, which also ends a scan that stopped where it
        // started.
        if(newFocus.equals(this.table.getSelectionModel().copyFocusCell()))
            return;
        
        CellCoord realFocus = resolveRealFocus(newFocus, null);
        // don't navigate the hidden cell of a span cell
        if(!table.getModel().isCellViewable(realFocus.row, realFocus.column))
        {
            return;
        }
        
        // With Shift held, the target's row or column is added to the existing selection. The
        // target is used here, not its span owner.
        if(shiftPressed)
        {
            CellCoord oldFocus = this.table.getSelectionModel().copyFocusCell();
            if(oldFocus != null)
            {
                if(table.selectionModel.getSelectionMode() == SelectionModel.SelectionMode.ROWS)

                    table.selectionModel.addSelectionInterval(newFocus.row, newFocus.row);
                else
                    table.selectionModel.addSelectionInterval(newFocus.column, newFocus.column);
            }
        }else
        {
            // Without Shift, the selection is cleared only when the move changes row in ROWS mode,
            // or column otherwise.
            CellCoord oldFocus = table.getFocusCell();
            if(oldFocus != null)
            {
                if(table.getSelectionModel().getSelectionMode() == SelectionModel.SelectionMode.ROWS)
                {
                    if(newFocus.row != table.getFocusCell().row)
                        table.getSelectionModel().clearSelection();
                }
                else
                {
                    if(newFocus.column != table.getFocusCell().column )
                        table.getSelectionModel().clearSelection();
                }
            }
        }
        
        // Stores the span owner found above, not a cell hidden inside its span.
        this.table.getSelectionModel().setFocusCell(realFocus);
        // The focus is scrolled into view and the table repainted after it is stored.
        this.table.ensureFocusVisible();
        this.table.repaint();
    }
    
    /*
    * focus the next visible cell on the right of focus cell regardless direction,
    * including move down one row from last column.
    */
    public void focusNext()
    {
        // Stepping wraps from the last column to column 0 of the next row. On the last row the
        // column is pulled back, so the scan stops at the bottom-right cell even if it is not
        // navigable. For example, with 3 columns a focus at (1,2) moves to (2,0).
        if(this.table.getSelectionModel().copyFocusCell() == null)
            return;
        
        CellCoord newFocus = new CellCoord(this.table.getSelectionModel().copyFocusCell());

        do{
            newFocus.column ++;
            if(newFocus.column >= columnModel.getCount())
            {
                if(newFocus.row < rowModel.getCount() - 1)
                {
                    newFocus.column = 0;
                    newFocus.row ++;
                }
                else 
                {
                    --newFocus.column;
                }
            }
            
        }while (!(newFocus.row == rowModel.getCount()- 1 && newFocus.column == columnModel.getCount() -1)
                 && !this.isNavigable(newFocus)
                 ); 
        
        this.moveFocusTo(newFocus, false);
    }
    
    public void focusPrevious()
    {
        if(this.table.getSelectionModel().copyFocusCell() == null)
            return;
        
        CellCoord newFocus = new CellCoord(this.table.getSelectionModel().copyFocusCell());

        // This is the mirror of focusNext: the scan wraps to the last column of the previous row
        // and stops at (0,0).
        do{
            newFocus.column --;
            if(newFocus.column < 0)
            {
                if(newFocus.row > 0)
                {
                    newFocus.column = columnModel.getCount() - 1;
                    newFocus.row --;
                }
                else
                {
                    ++ newFocus.column;
                }
            }
        }while(!(newFocus.row == 0 && newFocus.column == 0)
                && !this.isNavigable(newFocus)
                );
        
        this.moveFocusTo(newFocus, false);
    }
    
    public void focusRight(boolean shiftPressedToSelect)
    {
        if(this.table.getSelectionModel().copyFocusCell() == null)
            return;
        
        CellCoord newFocus = new CellCoord(this.table.getSelectionModel().copyFocusCell());
        // The column is clamped at the last index, so the scan ends there even if that cell is not
        // navigable. moveFocusTo then rejects it if its owner is not viewable.
        do {
            newFocus.column ++;
            if(newFocus.column >= columnModel.getCount())
                newFocus.column = columnModel.getCount() - 1;
        } while (newFocus.column != columnModel.getCount() -1 && !isNavigable(newFocus));
        this.moveFocusTo(newFocus, shiftPressedToSelect);
    }
    
    public void focusLeft(boolean shiftPressedToSelect)
    {
        if(this.table.getSelectionModel().copyFocusCell() == null)
            return;
        
        CellCoord newFocus = new CellCoord(this.table.getSelectionModel().copyFocusCell());
        // Stepping left is clamped at column 0, which also ends the scan.
        do {
            newFocus.column --;
            if(newFocus.column < 0)
                newFocus.column = 0;
        } while (newFocus.column != 0 && !isNavigable(newFocus));

        this.moveFocusTo(newFocus, shiftPressedToSelect);
    }
    
    public void focusUp(boolean shiftPressedToSelect)
    {
        if(this.table.getSelectionModel().copyFocusCell() == null)
            return;
        
        CellCoord newFocus = new CellCoord(this.table.getSelectionModel().copyFocusCell());
        // Stepping up is clamped at row 0, which also ends the scan.
        do {
            newFocus.row --;
            if(newFocus.row < 0)
                newFocus.row = 0;
        } while (newFocus.row != 0 && !isNavigable(newFocus));
        
        this.moveFocusTo(newFocus, shiftPressedToSelect);
    }
    
    public void focusDown(boolean shiftPressedToSelect)
    {
        if(this.table.getSelectionModel().copyFocusCell() == null)
            return;
        
        CellCoord newFocus = new CellCoord(this.table.getSelectionModel().copyFocusCell());
        // Stepping down is clamped at the last row, which ends the scan without testing
        // navigability.
        do {
            newFocus.row ++;
            if(newFocus.row >= rowModel.getCount())
                newFocus.row = rowModel.getCount() - 1;
        } while (!(newFocus.row == rowModel.getCount()- 1) && !this.isNavigable(newFocus));
        
        this.moveFocusTo(newFocus, shiftPressedToSelect);
    }
    
    public void focusLastRow(boolean shiftPressedToSelect)
    {
        if(this.table.getSelectionModel().copyFocusCell() == null)
            return;
        
        CellCoord newFocus = new CellCoord(this.table.getSelectionModel().copyFocusCell());
        // The scan starts one past the end, so the first decrement tests the last row. Reaching
        // row 0 breaks without testing it.
        newFocus.row = rowModel.getCount();
        do {
            newFocus.row -- ;
            if(newFocus.row <= 0)
            {
                newFocus.row = 0;
                break;
            }
        } while (!this.isNavigable(newFocus));
        
        this.moveFocusTo(newFocus, shiftPressedToSelect);
    }
    
    public void focusLastColumn(boolean shiftPressedToSelect)
    {
        if(this.table.getSelectionModel().copyFocusCell() == null)
            return;
        
        CellCoord newFocus = new CellCoord(this.table.getSelectionModel().copyFocusCell());
        // The same scan as focusLastRow, applied to columns of the current row.
        newFocus.column = columnModel.getCount();
        do {
            newFocus.column -- ;
            if(newFocus.column <= 0)
            {
                newFocus.column = 0;
                break;
            }
        } while (!this.isNavigable(newFocus));
        
        this.moveFocusTo(newFocus, shiftPressedToSelect);
    }
    
    public void focusFirstColumn(boolean shiftPressedToSelect)
    {
        if(this.table.getSelectionModel().copyFocusCell() == null)
            return;
        
        CellCoord newFocus = new CellCoord(this.table.getSelectionModel().copyFocusCell());
        newFocus.column = 0;
        // Column 0 is tested first. Reaching the last column ends the search without testing that
        // column; moveFocusTo still checks viewability.
        while (!this.isNavigable(newFocus)) {
            newFocus.column ++ ;
            if(newFocus.column >= table.colConverter.getCount() - 1)
            {
                newFocus.column = table.colConverter.getCount() - 1;
                break;
            }
        }
        
        this.moveFocusTo(newFocus, shiftPressedToSelect);
    }
    
    public void focusFirstRow(boolean shiftPressedToSelect)
    {
        if(this.table.getSelectionModel().copyFocusCell() == null)
            return;
        
        CellCoord newFocus = new CellCoord(this.table.getSelectionModel().copyFocusCell());
        newFocus.row = 0;
        // The same forward scan as focusFirstColumn, applied to rows of the current column.
        while (!this.isNavigable(newFocus)) {
            newFocus.row ++ ;
            if(newFocus.row >= table.rowConverter.getCount() - 1)
            {
                newFocus.row = table.rowConverter.getCount() - 1;
                break;
            }
        }
        
        this.moveFocusTo(newFocus, shiftPressedToSelect);
    }
    
    
}
