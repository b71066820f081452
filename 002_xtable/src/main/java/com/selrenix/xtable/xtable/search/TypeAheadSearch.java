/*
 * Selects a table row from typed keys: alphanumeric keys arriving within TYPING_TIMEOUT_MS of each
 * other build one lowercase search text, matched against the model's search columns below the
 * fixed rows. A match selects that row and cell, takes focus and consumes the key.
 */
package com.selrenix.xtable.xtable.search;

import com.google.common.collect.Lists;
import com.selrenix.xtable.xtable.XTable;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import junit.framework.Assert;

public class TypeAheadSearch extends KeyAdapter {
	public static final int TYPING_TIMEOUT_MS = 800;
	
	private final XTable table;
	private String searchText = "";
	private long lastKeyTime = 0;
	
	public TypeAheadSearch(XTable table) {
		this.table = table;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		searchByKey(e);
	}

	private void searchByKey(KeyEvent event) {
		Assert.assertNotNull(event);
	
		// The time is taken from every typed key, ignored ones included, and the first key
		// compares against 0, which starts a new text.
		long dur = event.getWhen() - lastKeyTime;
		lastKeyTime = event.getWhen();
		
		// No search while a cell is being edited
		if (table.isEditing())
			return;
		
		List<Integer> keyboardCols = table.getModel().getSearchColumns();
		if (keyboardCols != null && !keyboardCols.isEmpty()) {
			String key = "" + event.getKeyChar();
			key = key.toLowerCase();
			// Java's \p{Alnum} matches only ASCII letters and digits by default, so accented
			// letters stop here.
			if (!key.matches("\\p{Alnum}")) {
				// not a alphanum character
				return;
			}

			// "a" then "b" 300 ms later gives "ab"; after a 900 ms pause, "b" alone.
			if (dur > TYPING_TIMEOUT_MS)
				searchText = "";
			searchText += key;

			int rowFound = -1;
			int colFound = -1;
			// Three passes over every search column top to bottom: exact match, then prefix, then
			// substring once the text has three or more characters; the first selectable row wins
			// and colFound keeps its column.
			exit: for (int round = 1; rowFound < 0 && round <= 3; round++) {
				for (int col : keyboardCols) {
					colFound = col;
					for (int row = table.getModel().getFixedRows(); row < table.getModel().getRowCount(); row++) {
						Object value = table.getModel().getValueAt(row, col);
						if (value == null)
							continue;

						String strValue = value.toString().toLowerCase();
						if (strValue.isEmpty()) {
							continue;
						}
						if (round == 1) {
							if (strValue.equals(searchText) && table.getModel().isRowSelectable(row)) {
								rowFound = row;
								break exit;
							}
						} else if (round == 2) {
							if (strValue.startsWith(searchText) && table.getModel().isRowSelectable(row)) {
								rowFound = row;
								break exit;
							}
						} else if (round == 3) {
							if (searchText.length() >= 3 && strValue.contains(searchText) && table.getModel().isRowSelectable(row)) {
								rowFound = row;
								break exit;
							}
						}
					}
				}
			}

			if (rowFound >= 0) {
				event.consume();
				table.selectIndices(Lists.newArrayList(rowFound));
				table.requestFocusInWindow();
				table.selectCell(rowFound, colFound);
			}
		}
	}

}
