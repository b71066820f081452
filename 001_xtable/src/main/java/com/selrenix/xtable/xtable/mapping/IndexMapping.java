/*
 * Translates row or column indices between view order and model order, and reports how many
 * indices there are.
 */
package com.selrenix.xtable.xtable.mapping;

public interface IndexMapping {

    public int toViewIndex(int index);

    public int toModelIndex(int index);

    public int getSize();
}
