package com.selrenix.xtable.xtable.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.selrenix.xtable.xtable.XTable;

import org.junit.Test;

public class GridTableModelTest {
	@Test
	public void columnsStayWhenTheModelHasNoRows() {
		GridTableModel model = new GridTableModel();
		model.appendRow(new Object[] {"a", "b"});
		// removing the last row keeps the two columns
		model.removeRow(0);
		assertEquals(2, model.getColCount());
		// a model without rows takes a column count and a new column
		model.setColCount(3);
		model.appendCol(new Object[0]);
		assertEquals(4, model.getColCount());
		model.appendRow(new Object[] {"x"});
		assertEquals("x", model.getValueAt(0, 0));
		assertSame(XTable.LOCK, model.getValueAt(0, 3));
		model.setRowCount(0);
		assertEquals(0, model.getRowCount());
		assertEquals(4, model.getColCount());
	}
}
