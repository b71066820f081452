/*
 * Maps rows one to one between view and model; the count is asked of the grid model on every call.
 */
package com.selrenix.xtable.xtable.indexmap;

import com.selrenix.xtable.xtable.model.GridModel;

public class RowIndexMap implements IndexMap {
	GridModel tableModel;
	public RowIndexMap(GridModel tableModel)
	{
		this.tableModel = tableModel;
	}
	@Override
	public int viewToModel(int viewIndex) {
		// Any int passes through unchecked, even out of range.
		return viewIndex;
	}

	@Override
	public int modelToView(int modelIndex) {
		return modelIndex;
	}

	@Override
	public int getCount() {
		return tableModel.getRowCount();
	}

}
