package com.selrenix.xtable.xtable.keyboard;

import com.selrenix.xtable.xtable.XTable;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;

/**
 * Listens for typed keys and selects the first row whose cell text matches the keys typed so far.
 * A key typed within TYPING_TIMEOUT_MS of the previous one extends the search text; a later key
 * starts a new search.
 */
public class TableKeyHandler extends KeyAdapter {
	public static final int TYPING_TIMEOUT_MS = 800;

	private final XTable table;
	private String searchText = "";
	private long lastKeyTime = 0;

	public TableKeyHandler(XTable table) {
		this.table = table;
	}

	@Override
	public void keyTyped(KeyEvent event) {
		long dur = event.getWhen() - lastKeyTime;
		lastKeyTime = event.getWhen();
		// No search while a cell is being edited
		if (table.isEditing())
			return;
		String key = ("" + event.getKeyChar()).toLowerCase();
		if (!key.matches("\\p{Alnum}"))
			return;
		if (dur > TYPING_TIMEOUT_MS)
			searchText = "";
		searchText += key;

		// Rounds run from strictest to loosest: exact match, then prefix, then substring, the last
		// only once three or more characters are typed. Columns are tried from left to right, rows
		// from the first non-fixed row.
		for (int round = 1; round <= 3; round++) {
			for (int col = 0; col < table.colConverter.getSize(); col++) {
				for (int row = table.getModel().getFixedRowCount(); row < table.rowConverter.getSize(); row++) {
					int modelRow = table.rowConverter.toModelIndex(row);
					Object value = table.getModel().getValueAt(modelRow, table.colConverter.toModelIndex(col));
					String text = value == null ? "" : value.toString().toLowerCase();
					boolean match = round == 1 ? text.equals(searchText) : round == 2 ? text.startsWith(searchText)
							: searchText.length() >= 3 && text.contains(searchText);
					// The key is consumed only when a row matched, so other keys still reach other
					// listeners.
					if (!text.isEmpty() && match && table.getModel().isIndexSelectable(modelRow)) {
						event.consume();
						table.selectIndices(Collections.singletonList(row));
						table.requestFocusInWindow();
						table.setFocusCell(row, col);
						return;
					}
				}
			}
		}
	}
}
