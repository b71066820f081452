/*
 * Carries one resize step to listeners: its orientation, the model index of the resized item and
 * the size it now has.
 */
package com.selrenix.xtable.xtable.resize;

import com.selrenix.xtable.xtable.EResizeType;

import java.util.EventObject;

public class ResizeEvent extends EventObject
{

    public EResizeType orientation;
    public int modelIndex;
    public int newSize;


    public ResizeEvent(EResizeType argOrientation, int argModelIndex,
        int argNewSize, Object source)
    {
        super(source);
        orientation = argOrientation;
        modelIndex = argModelIndex;
        newSize = argNewSize;
    }
}
