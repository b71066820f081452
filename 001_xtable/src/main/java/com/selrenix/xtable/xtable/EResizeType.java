/*
 * Three resize states: nothing, rows, or columns.
 */
package com.selrenix.xtable.xtable;

public enum EResizeType {
	NONE, ROWS, COLUMNS;
}
