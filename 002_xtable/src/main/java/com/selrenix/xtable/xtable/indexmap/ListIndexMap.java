/*
 * Stores a view order as a list of model indices, one per view position; setViewOrder replaces it
 * and the lookups read it.
 */
package com.selrenix.xtable.xtable.indexmap;

import java.util.ArrayList;
import java.util.List;

public class ListIndexMap implements IndexMap {

	private ArrayList<Integer> modelIndices = new ArrayList<Integer>();

	@Override
	public int viewToModel(int viewIndex) 
	{
		if (modelIndices.size()==0) return -1;
		if (viewIndex == -1) return -1;
		return modelIndices.get(viewIndex);
	}

	@Override
	public int modelToView(int modelIndex) 
	{
		// Linear scan; -1 if the model index is absent.
		for (int i=0; i<modelIndices.size(); i++)
		{
			if (modelIndices.get(i)==modelIndex)
			{
				return i;
			}
		}
		return -1;
	}

	public void setViewOrder(List<Integer> modelIndicesInViewOrder)
	{
		modelIndices.clear();
		
		for (Integer i : modelIndicesInViewOrder)
		{
			// A duplicate throws, leaving the entries read before it in place.
			if (modelIndices.contains(i))
				throw new IllegalStateException("Model-View-Correlation not valid. Contains duplicate index: "+i);
			
			modelIndices.add(i);

		}
	}
	@Override
	public int getCount() {
		return modelIndices.size();
	}

}
