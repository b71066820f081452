package com.selrenix.xtable.xtable.dnd;

/**
 * Carries the state of a running drag into the drop index calculation.
 */
public class DnDInfoContext {
}
