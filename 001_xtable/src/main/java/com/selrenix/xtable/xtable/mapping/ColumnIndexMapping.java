/*
 * Identity index mapping over a CellModel. Each index maps to itself in both directions, and the
 * size it reports is the model's column count.
 */
package com.selrenix.xtable.xtable.mapping;

import com.selrenix.xtable.xtable.model.CellModel;

public class ColumnIndexMapping implements IndexMapping {
    CellModel model;


    public ColumnIndexMapping(CellModel tableModel) {
        model = tableModel;
    }

    @Override
    public int toModelIndex(int index) {
        return index;
    }

    @Override
    public int toViewIndex(int index) {
        return index;
    }

    @Override
    public int getSize() {
        return model.getColumnCount();
    }
}
