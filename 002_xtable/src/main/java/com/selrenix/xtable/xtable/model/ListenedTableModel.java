package com.selrenix.xtable.xtable.model;

import java.util.ArrayList;

/**
 * Listened model.
 *
 * You can subclass this class and defines your GridModel.
 */
public abstract class ListenedTableModel implements GridModel {
    /** Listeners list. */
    private ArrayList<GridListener> listeners = new ArrayList<GridListener>();

    /**
     * Add a listener.
     *
     * @param li listener
     */
    @Override
    public void addListener(GridListener li) {
        listeners.add(li);
    }

    /**
     * Remove a previously added listener.
     *
     * @param li listener
     */
    @Override
    public void removeListener(GridListener li) {
        listeners.remove(li);
    }

    /**
     * This method must be explicitly called when the model has changed.
     */
    public void fireChanged() {
        // Listeners run in the order added, and one added twice runs twice. Adding or removing a
        // listener from inside onChanged breaks this iteration.
        for (GridListener listener : listeners) {
            listener.onChanged();
        }
    }
}
