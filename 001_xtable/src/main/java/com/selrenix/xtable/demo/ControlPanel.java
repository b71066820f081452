package com.selrenix.xtable.demo;

import com.selrenix.tools.Cell;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.XTable.Orientation;
import com.selrenix.xtable.xtable.model.SpanModel;
import com.selrenix.xtable.xtable.render.DefaultTableRenderer;
import com.selrenix.xtable.xtable.selection.SelectionModel.SelectionMode;
import com.selrenix.xtable.xtable.selection.SelectionModel.SelectionRangeMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Demo control panel. Each control writes straight into the table, model or renderer it was given
 * and then calls model.fireModelChanged(). The text fields are not copied anywhere; they are read
 * only when the query methods below are called.
 */
public class ControlPanel extends JPanel {
	XTable table;
	SpanModel model;
	DefaultTableRenderer renderer;
	final JRadioButton rowsButton = new JRadioButton(SelectionMode.ROWS.name()),
			colsButton = new JRadioButton(SelectionMode.COLS.name());
	final JComboBox<SelectionRangeMode> rangeModeBox = new JComboBox<>(SelectionRangeMode.values());
	/**
	 * All spinners run from 0 to 100 in steps of 1; refreshValues() replaces the start value with
	 * the live setting.
	 */
	final JSpinner fixedRowsSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 100, 1)),
			fixedColsSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 100, 1)),
			gridWidthSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 100, 1)),
			gridHeightSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 100, 1));
	final JCheckBox liveDragHorizontalBox = new JCheckBox("LiveDraggingHorizontal"),
			liveDragVerticalBox = new JCheckBox("LiveDraggingVertical");
	final JRadioButton horizontalButton = new JRadioButton("Horizontal");
	final JRadioButton verticalButton = new JRadioButton("Vertical");
	final JTextArea spanWishesArea = new JTextArea(6, 20);
	final JTextArea disabledCellsArea = new JTextArea(6, 20);
	final JTextField moveFromRowsField = new JTextField(20), dropToRowsField = new JTextField(20),
			moveFromColsField = new JTextField(20), dropToColsField = new JTextField(20);

	/**
	 * The controls show their defaults until refreshValues() is called.
	 */
	public ControlPanel(XTable table, SpanModel model, DefaultTableRenderer renderer) {
		this.table = table;
		this.model = model;
		this.renderer = renderer;
		initLayout();
		initListeners();
	}

	/**
	 * Sections start at fixed gridy values 10, 30, 40, 50 and 60, so each block keeps its place.
	 */
	private void initLayout() {
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		int y = 0;
		addToGrid(gbl, new JLabel("SelectionMode:"), 0, y, 2, 1, 0, new Insets(5, 5, 5, 5));
		addToGrid(gbl, rowsButton, 0, ++y, 2, 1, 0, new Insets(5, 5, 5, 5));
		addToGrid(gbl, colsButton, 0, ++y, 2, 1, 0, new Insets(0, 5, 5, 5));
		addToGrid(gbl, new JLabel("SelectionRangeMode:"), 0, ++y, 2, 1, 0, new Insets(5, 5, 5, 5));
		addToGrid(gbl, rangeModeBox, 0, ++y, 2, 1, 0, new Insets(5, 5, 5, 5));

		// drag & drop parameters
		y = 10;
		addToGrid(gbl, new JLabel("Drag&Drop:"), 0, y, 2, 1, 0, new Insets(15, 5, 5, 5));
		addToGrid(gbl, liveDragHorizontalBox, 0, ++y, 2, 1, 0, new Insets(5, 5, 5, 5));
		addToGrid(gbl, liveDragVerticalBox, 0, ++y, 2, 1, 0, new Insets(0, 5, 5, 5));
		y = addIndexField(gbl, "Move not allowed from Rows:", moveFromRowsField, y, 15);
		y = addIndexField(gbl, "Drop not allowed to Rows:", dropToRowsField, y, 5);
		y = addIndexField(gbl, "Move not allowed from Cols:", moveFromColsField, y, 15);
		y = addIndexField(gbl, "Drop not allowed to Cols:", dropToColsField, y, 5);

		// Fixed rows and columns
		addToGrid(gbl, new JLabel("FixedRowCount:"), 0, ++y, 1, 1, 0, new Insets(15, 5, 5, 5));
		addToGrid(gbl, fixedRowsSpinner, 1, y, 1, 1, 0, new Insets(5, 5, 5, 5));
		addToGrid(gbl, new JLabel("FixedColumnCount:"), 0, ++y, 1, 1, 0, new Insets(0, 5, 5, 5));
		addToGrid(gbl, fixedColsSpinner, 1, y, 1, 1, 0, new Insets(0, 5, 5, 5));

		// grid settings
		y = 30;
		addToGrid(gbl, new JLabel("GridWidth:"), 0, y, 1, 1, 0, new Insets(15, 5, 5, 5));
		addToGrid(gbl, gridWidthSpinner, 1, y, 1, 1, 0, new Insets(5, 5, 5, 5));
		addToGrid(gbl, new JLabel("GridHeight:"), 0, ++y, 1, 1, 0, new Insets(0, 5, 5, 5));
		addToGrid(gbl, gridHeightSpinner, 1, y, 1, 1, 0, new Insets(0, 5, 5, 5));

		// spanning
		y = 40;
		addToGrid(gbl, new JLabel("SPANNING:"), 0, y, 2, 1, 0, new Insets(15, 5, 5, 5));
		addToGrid(gbl, new JLabel("Span-Preference:"), 0, ++y, 2, 1, 0, new Insets(5, 5, 5, 5));
		addToGrid(gbl, horizontalButton, 0, ++y, 2, 1, 0, new Insets(5, 5, 5, 5));
		addToGrid(gbl, verticalButton, 0, ++y, 2, 1, 0, new Insets(0, 5, 5, 5));
		ButtonGroup selectionModeGroup = new ButtonGroup();
		selectionModeGroup.add(rowsButton);
		selectionModeGroup.add(colsButton);
		ButtonGroup spanPreferenceGroup = new ButtonGroup();
		spanPreferenceGroup.add(verticalButton);
		spanPreferenceGroup.add(horizontalButton);

		y = 50;
		addToGrid(gbl, new JLabel("Span-Wishes:"), 0, y, 2, 1, 0, new Insets(15, 5, 5, 5));
		addToGrid(gbl, new JLabel("enter: (row, col > targetRow, targetCol) [linebreak]"), 0, ++y, 2, 1, 0, new Insets(0, 15, 5, 5));
		// weighty 1.0 lets the two text areas share any extra height.
		addToGrid(gbl, new JScrollPane(spanWishesArea), 0, ++y, 2, 1, 1.0, new Insets(5, 5, 5, 5));
		// disabled cells
		y = 60;
		addToGrid(gbl, new JLabel("Disabled cells:"), 0, y, 2, 1, 0, new Insets(15, 5, 5, 5));
		addToGrid(gbl, new JLabel("enter: (row, col)[linebreak]"), 0, ++y, 2, 1, 0, new Insets(0, 15, 5, 5));
		addToGrid(gbl, new JScrollPane(disabledCellsArea), 0, ++y, 2, 1, 1.0, new Insets(5, 5, 5, 5));
	}

	/**
	 * Adds a label, the input hint and the field below y, and returns the last row used.
	 */
	private int addIndexField(GridBagLayout gbl, String label, JTextField field, int y, int top) {
		addToGrid(gbl, new JLabel(label), 0, ++y, 2, 1, 0, new Insets(top, 5, 5, 5));
		addToGrid(gbl, new JLabel("(enter: i1, i2, i3, ...)"), 0, ++y, 2, 1, 0, new Insets(0, 15, 5, 5));
		addToGrid(gbl, field, 0, ++y, 2, 1, 0, new Insets(0, 5, 5, 5));
		return y;
	}

	private void initListeners() {
		// Takes the range mode from the combo box, so switching the selection mode keeps the chosen
		// range mode.
		rowsButton.addActionListener(e -> {
			table.selectionModel.setSelectionModes(SelectionMode.ROWS, (SelectionRangeMode) rangeModeBox.getSelectedItem());
			model.fireModelChanged();
		});
		colsButton.addActionListener(e -> {
			table.selectionModel.setSelectionModes(SelectionMode.COLS, (SelectionRangeMode) rangeModeBox.getSelectedItem());
			model.fireModelChanged();
		});
		rangeModeBox.addActionListener(e -> {
			table.selectionModel.setSelectionModes(table.selectionModel.getSelectionMode(), (SelectionRangeMode) rangeModeBox.getSelectedItem());
			model.fireModelChanged();
		});
		fixedColsSpinner.addChangeListener(e -> {
			model.setFixedColumnCount((Integer) fixedColsSpinner.getValue());
			model.fireModelChanged();
		});
		fixedRowsSpinner.addChangeListener(e -> {
			model.setFixedRowCount((Integer) fixedRowsSpinner.getValue());
			model.fireModelChanged();
		});
		// GridWidth is the width of the lines between columns, GridHeight that of the lines between
		// rows.
		gridWidthSpinner.addChangeListener(e -> {
			renderer.setColumnGridThickness((Integer) gridWidthSpinner.getValue());
			model.fireModelChanged();
		});
		gridHeightSpinner.addChangeListener(e -> {
			renderer.setRowGridThickness((Integer) gridHeightSpinner.getValue());
			model.fireModelChanged();
		});
		liveDragHorizontalBox.addActionListener(e -> {
			table.setLiveColumnDrag(liveDragHorizontalBox.isSelected());
			model.fireModelChanged();
		});
		liveDragVerticalBox.addActionListener(e -> {
			table.setLiveRowDrag(liveDragVerticalBox.isSelected());
			model.fireModelChanged();
		});
		horizontalButton.addActionListener(e -> {
			table.setSpanPreference(Orientation.HORIZONTAL);
			model.fireModelChanged();
		});
		verticalButton.addActionListener(e -> {
			table.setSpanPreference(Orientation.VERTICAL);
			model.fireModelChanged();
		});
		// The texts are not pushed anywhere; an edit only signals a change, and the query methods
		// read the text each time they are called.
		DocumentListener textListener = new DocumentListener() {
			public void insertUpdate(DocumentEvent de) {
				model.fireModelChanged();
			}

			public void removeUpdate(DocumentEvent de) {
				model.fireModelChanged();
			}

			public void changedUpdate(DocumentEvent de) {
				model.fireModelChanged();
			}
		};
		spanWishesArea.getDocument().addDocumentListener(textListener);
		disabledCellsArea.getDocument().addDocumentListener(textListener);
		moveFromRowsField.getDocument().addDocumentListener(textListener);
		dropToRowsField.getDocument().addDocumentListener(textListener);
		moveFromColsField.getDocument().addDocumentListener(textListener);
		dropToColsField.getDocument().addDocumentListener(textListener);
	}

	/**
	 * Copies the current table, model and renderer state into the controls. Spinner setValue and
	 * combo setSelectedItem can fire their listeners, which write the same values back.
	 */
	public void refreshValues() {
		rowsButton.setSelected(table.getSelectionModel().getSelectionMode() == SelectionMode.ROWS);
		colsButton.setSelected(table.getSelectionModel().getSelectionMode() == SelectionMode.COLS);
		rangeModeBox.setSelectedItem(table.getSelectionModel().getSelectionRangeMode());
		fixedColsSpinner.setValue(model.getFixedColumnCount());
		fixedRowsSpinner.setValue(model.getFixedRowCount());
		gridWidthSpinner.setValue(renderer.getColumnGridThickness());
		gridHeightSpinner.setValue(renderer.getRowGridThickness());
		liveDragHorizontalBox.setSelected(table.isLiveColumnDrag());
		liveDragVerticalBox.setSelected(table.isLiveRowDrag());
		horizontalButton.setSelected(table.getSpanPreference() == Orientation.HORIZONTAL);
		verticalButton.setSelected(table.getSpanPreference() == Orientation.VERTICAL);
	}

	/**
	 * Looks up the first wish for this cell, written "(row,col>targetRow,targetCol)", after spaces
	 * are removed; "(2, 3 > 2, 5)" gives the spanning cell 2,5 for cell 2,3. The leading "(" keeps
	 * "(2,3>" from matching inside "(12,3>". The text turns red while the wish can not be parsed.
	 */
	public Cell getSpanningCell(int row, int col) {
		String spanWishes = spanWishesArea.getText().replace(" ", "");
		String rowColString = "(" + row + "," + col + ">";
		int indexOfSpanWish = spanWishes.indexOf(rowColString);
		if (indexOfSpanWish < 0)
			return null;
		try {
			int indexOfNextComma = spanWishes.indexOf(",", indexOfSpanWish + rowColString.length() + 1);
			int targetRow = Integer.parseInt(spanWishes.substring(indexOfSpanWish + rowColString.length(), indexOfNextComma));
			int indexOfNextParenthesis = spanWishes.indexOf(")", indexOfNextComma);
			int targetCol = Integer.parseInt(spanWishes.substring(indexOfNextComma + 1, indexOfNextParenthesis));
			spanWishesArea.setForeground(Color.black);
			return new Cell(targetRow, targetCol);
		} catch (Exception ex) {
			spanWishesArea.setForeground(Color.red);
			return null;
		}
	}

	/**
	 * Four characters or fewer count as no wishes; the shortest wish, "(0,0>0,0)", has nine.
	 */
	public boolean hasSpans() {
		return spanWishesArea.getText().length() > 4;
	}

	/**
	 * A cell is disabled when "(row, col)" appears in the disabled cells text, spaces ignored.
	 */
	public boolean isCellEnabled(int row, int col) {
		return !disabledCellsArea.getText().replace(" ", "").contains("(" + row + "," + col + ")");
	}

	public boolean isMoveAllowed(int orientation, int index) {
		// orientation 0 checks the column field, anything else the row field
		return !isListed(orientation == XTable.HORIZONTAL_DRAG ? moveFromColsField : moveFromRowsField, index);
	}

	public boolean isValidDropPosition(int orientation, int index) {
		return !isListed(orientation == XTable.HORIZONTAL_DRAG ? dropToColsField : dropToRowsField, index);
	}

	/**
	 * Both ends are padded with commas so each entry matches whole: "3, 12" becomes ",3,12,", so 12
	 * is listed and 2 is not.
	 */
	private boolean isListed(JTextField field, int index) {
		return ("," + field.getText() + ",").replace(" ", "").contains("," + index + ",");
	}

	/**
	 * Places one component, filling horizontally and anchored north-west; a weighty above 0 makes it
	 * fill both ways.
	 */
	private void addToGrid(GridBagLayout gbl, Component component, int x, int y, int width, int height,
			double weighty, Insets insets) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = weighty > 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.weightx = 1.0;
		gbc.weighty = weighty;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbl.setConstraints(component, gbc);
		add(component);
	}
}
