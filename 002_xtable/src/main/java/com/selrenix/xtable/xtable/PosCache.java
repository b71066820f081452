package com.selrenix.xtable.xtable;

import java.awt.Insets;

/**
 * Filled by SpanCalculator.buildPosCache and indexed by view row and column. Span entries outside
 * the built range are null.
 */
public class PosCache {

	/** row positions cache */
	public int[] rowPositions;
	/** column positions cache */
	public int[] colPositions;
	/** spans cache */
	public Insets[][] spans;
}
