/*
 * Builds a dialog with an XTable of 200 rows by 50 columns and a text area that shows how the
 * table converts between mouse, cell and pixel coordinates. The anonymous model and drop policy
 * hand span, selectability, drag and drop decisions to SettingsPanel, so settings made there
 * change how the table behaves. Mouse moves store the pointer position in mousePoint and call
 * updateInfo, and the button recomputes the same text. A double click starts editing at the cell
 * under the pointer. The dialog uses a null layout, so every component is placed with fixed
 * bounds.
 */
package com.selrenix.xtable.demo;

import com.selrenix.tools.CellCoord;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DefaultDropPolicy;
import com.selrenix.xtable.xtable.editor.TextCellEditor;
import com.selrenix.xtable.xtable.indexmap.ListIndexMap;
import com.selrenix.xtable.xtable.model.GridTableModel;
import com.selrenix.xtable.xtable.renderer.DefaultCellRenderer;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PositionDemoDialog extends JDialog {
	XTable table;
	/**
	 * These overrides read sidePanel, which is only assigned in the constructor after
	 * setModelAndRenderer. They rely on not being called before then.
	 */
	GridTableModel modelHandler = new GridTableModel() {

		@Override
		public CellCoord getSpannedCell(int modelRow, int modelCol) {
			return sidePanel.findSpanWish(modelRow, modelCol);
		}

		@Override
		public boolean hasSpannedCells() {
			return sidePanel.hasSpanWishes();
		}

		@Override
		public boolean isCellSelectable(int row, int col) {
			return sidePanel.isFocusable(row, col);
		}

	};
	DefaultCellRenderer rendererHandler = new DefaultCellRenderer();
	/**
	 * The drop check passes the table's current drag orientation, so one SettingsPanel rule serves
	 * both row and column drags.
	 */
	DefaultDropPolicy dragHandler = new DefaultDropPolicy() {
		@Override
		public boolean canDragFrom(XTable table, int orientation, int sourceIndex, Point mousePointInComponent) {
			return sidePanel.isDragAllowed(orientation, sourceIndex);
		}

		@Override
		public boolean canDropAt(XTable table, int targetIndex, Point mousePOint) {
			return sidePanel.isDropAllowed(table.getDragOrientation(), targetIndex);
		}

	};
	/**
	 * Both maps translate between view and model indices; the constructor fills them with identity
	 * orders, so view index equals model index until something reorders them.
	 */
	ListIndexMap rowConverter = new ListIndexMap();
	ListIndexMap colConverter = new ListIndexMap();
	String info = "";
	final JTextField xInput = new JTextField("0", 10);
	final JTextField yInput = new JTextField("0", 10);

	/**
	 * Last pointer position in table component coordinates, shared by the motion listener and the
	 * button so both report on the same point.
	 */
	final Point mousePoint = new Point();
	JTextArea outputArea = new JTextArea(10,30);

	TextCellEditor cellEditor = new TextCellEditor();

	private SettingsPanel sidePanel;

	public PositionDemoDialog() {

		table = new XTable();
		table.setModelAndRenderer(modelHandler, rendererHandler, dragHandler, rowConverter, colConverter);
		sidePanel = new SettingsPanel(table, modelHandler, rendererHandler);

		ArrayList<Integer> colConverterList = new ArrayList<Integer>();
		// The identity column order has 50 entries to match the 50 values in each row.
		for (int c = 0; c < 50; c++) {
			colConverterList.add(c);
		}
		colConverter.setViewOrder(colConverterList);
		ArrayList<Integer> rowConverterList = new ArrayList<Integer>();
		// Each value is "row-column", so model row 3, column 4 holds "3-4".
		for (int r = 0; r < 200; r++) {
			ArrayList<Object> row = new ArrayList<Object>();
			for (int c = 0; c < 50; c++) {
				row.add(r + "-" + c);
				if (r % 3 == 0 && c % 4 == 0 && c > 0) {
				}
			}
			modelHandler.appendRow(row.toArray());
			rowConverterList.add(r);
		}
		// These heights apply to model rows 4 and 7; with the identity order they are also view
		// rows 4 and 7.
		modelHandler.setRowHeight(4, 80);
		modelHandler.setRowHeight(7, 140);
		// Set after the loop, so the order lists all 200 appended rows.
		rowConverter.setViewOrder(rowConverterList);
		table.setSpanPreference(XTable.Orientation.VERTICAL);
		// The first two columns and the first row stay in the fixed area.
		modelHandler.setFixedCols(2);
		modelHandler.setFixedRows(1);
		// Rows and columns each get their own mode, so both allow several separate intervals.
		table.getSelectionModel().setModes(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().setModes(SelectionModel.SelectionMode.COLS, SelectionModel.SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION);

		rendererHandler.setVerticalThickness(2);
		rendererHandler.setHorizontalThickness(2);
		rendererHandler.setBackgroundColor(Color.white);
		rendererHandler.setForegroundColor(Color.black);

		// With no layout manager, each component below is visible only once its location and size
		// are set.
		this.setLayout(null);
		// The headers are separate components, so they are added to the dialog and placed on their
		// own.
		this.add(table);
		this.add(table.getColumnHeader());
		this.add(table.getRowHeader());
		table.setLocation(10, 10);
		table.setSize(800, 600);

		table.getRowHeader().setBounds(10, 620, 800, 20);
		table.getColumnHeader().setBounds(820, 10, 20, 600);
		table.setLiveRowDrag(true);
		table.setCellEditor(cellEditor);

		table.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent e) {
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				// The point is copied before updateInfo runs, because updateInfo reads mousePoint
				// and not the event.
				mousePoint.setLocation(e.getPoint());
				updateInfo();
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					CellCoord cell = table.getCellAt(e.getPoint());
					table.startEditing(cell.row, cell.column, e.getPoint());
				}
			}
		});

		JButton calcBtn = new JButton("x/y-Pos berechnen");
		calcBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button has no point of its own and reports on the last hover position held
				// in mousePoint.
				updateInfo();
			}
		});

		add(xInput);
		add(yInput);
		add(calcBtn);
		add(outputArea);
		outputArea.setBounds(10, 650, 800, 190);
		xInput.setLocation(850, 10);
		xInput.setSize(80, 20);
		yInput.setLocation(850, 30);
		yInput.setSize(80, 20);
		calcBtn.setLocation(850, 50);
		calcBtn.setSize(150, 20);

		table.setLiveRowDrag(true);
		table.setLiveColumnDrag(false);

		sidePanel.setBounds(1040, 10, 250, 1150);
		add(sidePanel);

		this.setSize(1800, 1200);

		// Refreshed last, after the table, model and renderer are fully configured.
		sidePanel.refresh();
	}

	/**
	 * Rebuilds the whole text each call. Text in the inputs that is no integer gives a note in
	 * place of the position. yInput is passed as a column index and xInput as a row index.
	 */
	private void updateInfo() {
		// Uses the stored pointer position, so a button click reports the last point the pointer
		// moved to over the table.
		CellCoord cell = table.getCellAt(mousePoint);
		info = "";
		info += "\nMouse X:" + mousePoint.x + " Y:" + mousePoint.y;
		info += "\nCellAtMouse Row:" + cell.row + "   Col:" + cell.column;
		Point point = table.toTablePoint(mousePoint);
		info += "\nMouse in Table-Coord. X:" + point.x + " Y:" + point.y;
		point = table.getScrollPoint();
		info += "\nScroll X:" + point.x + " Y:" + point.y;
		Point fixedAreaCorner = table.getFixedAreaCorner();
		info += "\nLastPointOfFixedArea X:" + fixedAreaCorner.x + " Y:" + fixedAreaCorner.y;
		info += "\n";
		try {
			// One failed parse of either field sends the whole line to the catch branch, so
			// neither coordinate is shown.
			info += "Zelle (" + xInput.getText() + ", " + yInput.getText() + ") liegt an Pos: X:"
					+ table.getColumnPosition(Integer.parseInt(yInput.getText())) + " Y:"
					+ table.getRowPosition(Integer.parseInt(xInput.getText()));
		} catch (NumberFormatException ex) {
			info += "Zelle (" + xInput.getText() + ", " + yInput.getText() + "): keine Zahl";
		}

		info += "\nSelectionModel: ";
		info += table.getSelectionModel().toDebugString();
		
		outputArea.setText(info);
	}

}
