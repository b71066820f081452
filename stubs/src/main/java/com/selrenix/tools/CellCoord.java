/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry): a cell address
 * of a row and a column, usable as a map key.
 */
package com.selrenix.tools;

public class CellCoord {
	public int row;
	public int column;

	public CellCoord(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public CellCoord(CellCoord cell) {
		this(cell.row, cell.column);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CellCoord && ((CellCoord) o).row == row && ((CellCoord) o).column == column;
	}

	@Override
	public int hashCode() {
		return 31 * row + column;
	}

	@Override
	public String toString() {
		return "CellCoord[" + row + "," + column + "]";
	}
}
