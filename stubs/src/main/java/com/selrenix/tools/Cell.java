/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry): a cell address
 * of a row and a column, usable as a map key.
 */
package com.selrenix.tools;

public class Cell {
	public int row;
	public int col;

	public Cell(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public Cell(Cell cell) {
		this(cell.row, cell.col);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).col == col;
	}

	@Override
	public int hashCode() {
		return 31 * row + col;
	}

	@Override
	public String toString() {
		return "Cell[" + row + "," + col + "]";
	}
}
