package com.selrenix.xtable.xtable.resize;

import com.selrenix.xtable.xtable.EResizeType;

import java.util.EventObject;

public class ResizeEvent extends EventObject {

    /* expresses which axis was resized */
    public EResizeType orientation;

    /* the model index of the slice whose size changed */
    public int modelIndex;

    /* this is the new width or height in pixels of the slice in question */
    public int newSize;

    /**
     * The fields stay public and writable after construction. EventObject rejects a null source
     * with IllegalArgumentException.
     */
    public ResizeEvent(EResizeType argOrientation, int argModelIndex, int argNewSize, Object source) {
        super(source);
        orientation = argOrientation;
        modelIndex = argModelIndex;
        newSize = argNewSize;
    }
}
