package com.selrenix.xtable.xtable.indexmap;

/**
 * A IndexMap is a mapping from the view indices of a view to the model indices.
 * It takes the responsibility to map a desired location in the view coordinate system
 * to that one in the model.
 */
public interface IndexMap {

	/**
	 * Returns the index in the model that corresponds to the view index.
	 *
	 * @param viewIndex identifies the real row index in the view coordinate system
	 */
	int viewToModel(int viewIndex);

	/**
	 * Returns the index in the view that corresponds to the model index.
	 *
	 * @param modelIndex in the model coordinate system
	 */
	int modelToView(int modelIndex);
	
    /**
     * Returns the number of elements in the view
     *@return the number of elements in the view
     */
    int getCount();
}
