package com.selrenix.xtable.xtable;

/**
 * The table provides a one column or a one row drag. This enum helps to distinct between the different resize mode types.
 */
public enum EResizeType {
	/**
	 * Neither rows nor columns are being resized.
	 */
	NONE,
	ROWS,
	COLUMNS,
}
