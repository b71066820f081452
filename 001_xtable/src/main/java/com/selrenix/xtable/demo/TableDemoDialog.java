/*
 * Builds a demo dialog around an XTable in which an anonymous SpanModel sends span and enablement
 * questions to a ControlPanel, and an anonymous drop policy sends move and drop checks to the same
 * panel, so the panel's settings steer the table. The constructor wires the model, renderer, drop
 * policy and two index mappings into the table, then fills 200 rows of 50 text cells. It then sets
 * fixed rows and columns, selection modes, grid and an absolute layout. Mouse motion and a button
 * both rebuild a text summary of pointer, scroll and cell positions, and a double click starts the
 * cell editor.
 */
package com.selrenix.xtable.demo;

import com.selrenix.tools.Cell;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dragdrop.DefaultDropPolicy;
import com.selrenix.xtable.xtable.editor.CellValueProvider;
import com.selrenix.xtable.xtable.editor.DefaultCellEditor;
import com.selrenix.xtable.xtable.mapping.ColumnIndexMapping;
import com.selrenix.xtable.xtable.mapping.RowIndexMapping;
import com.selrenix.xtable.xtable.model.SpanModel;
import com.selrenix.xtable.xtable.render.DefaultTableRenderer;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TableDemoDialog extends JDialog {
	XTable table;	

	/**
	 * Span and enablement answers come from controlPanel, which is read at call time, so these
	 * methods only work once the constructor has assigned controlPanel.
	 */
	SpanModel modelAdapter = new SpanModel(){
		@Override
		public Cell getSpanningCell(int row, int col) {
			return controlPanel.getSpanningCell(row, col);
		}
		@Override
		public boolean hasSpans() {
			return controlPanel.hasSpans();
		};
		@Override
		public boolean isCellEnabled(int row, int col) {
			return controlPanel.isCellEnabled(row, col);
		};
	};
	
	DefaultTableRenderer renderer = new DefaultTableRenderer();
	/**
	 * Move and drop-position checks go to controlPanel; the drop check also passes the table's
	 * current drag orientation with the target index.
	 */
	DefaultDropPolicy dndHandler = new DefaultDropPolicy(){
		@Override
		public boolean isMoveAllowed(XTable table, int orientation, int sourceIndex, java.awt.Point mousePointInComponent) {
			return controlPanel.isMoveAllowed(orientation, sourceIndex);
		};
		@Override
		public boolean isValidDropPosition(XTable table, int targetIndex, Point mousePOint) {
			return controlPanel.isValidDropPosition(table.getDragOrientation(), targetIndex);
		}
	};
	/**
	 * Rows and columns get separate mappings, both built on the same model.
	 */
	RowIndexMapping rowConverter = new RowIndexMapping(modelAdapter);
	ColumnIndexMapping colConverter = new ColumnIndexMapping(modelAdapter);
	/**
	 * Rebuilt from an empty string on each updateInfo call.
	 */
	String info = "";
	/**
	 * updateInfo reads these fields through Integer.parseInt and reports text that is no integer;
	 * they start at "0".
	 */
	final javax.swing.JTextField rowField = new javax.swing.JTextField("0",10);
	final javax.swing.JTextField colField = new javax.swing.JTextField("0",10);
	/**
	 * The motion listener updates this point in place, so updateInfo always sees the newest
	 * pointer position.
	 */
	final java.awt.Point mousePoint = new java.awt.Point();
	JTextArea infoArea = new JTextArea(10,30);
	DefaultCellEditor cellEditor = new DefaultCellEditor<>();
	
	private ControlPanel controlPanel;
	
	
	
	@SuppressWarnings("unchecked")
	public TableDemoDialog(){		
		// The table receives its model first, and only then is ControlPanel created with the
		// table, model and renderer.
		table = new XTable<>();
		table.setTableModel(modelAdapter, renderer, dndHandler, rowConverter, colConverter );
		controlPanel = new ControlPanel(table,modelAdapter,renderer);
			
				
		ArrayList<Integer> rowConverterList = new ArrayList<>();						
		// Each cell holds the text "row-col", for example "3-7" at row 3, column 7, giving 200
		// rows of 50 columns.
		for( int r = 0; r < 200; r++){
			int row = r;
			ArrayList<Object> line = new ArrayList<>();							
			
			for (int col = 0; col < 50; col++) {						
				line.add(row+"-"+col);	
				if( r%3 == 0 && col % 4 == 0 && col > 0){
				}	
			}
			modelAdapter.addRow( line.toArray());
			rowConverterList.add(r);
			
		}
		
		// Rows 4 and 7 get heights of 80 and 140, and all other rows keep the height the model
		// gives them.
		modelAdapter.setRowHeight(4, 80);
		modelAdapter.setRowHeight(7, 140);
		
		// With a vertical preference, SpanCalculator.getSpans measures a span's up/down extent
		// first and only then widens it across columns.
		table.setSpanPreference( XTable.Orientation.VERTICAL );
		
		
		
		// Two top rows and one left column are fixed, and SpanCalculator does not let spans cross
		// from these into the scrollable area.
		modelAdapter.setFixedRowCount(2);
		modelAdapter.setFixedColumnCount(1);
		// Rows and columns each allow several separate selected ranges.
		table.getSelectionModel().setSelectionModes(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().setSelectionModes(SelectionModel.SelectionMode.COLS, SelectionModel.SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION);
		renderer.setColumnGridThickness(2);		
		renderer.setRowGridThickness(2);		
		renderer.setBackgroundColor( Color.white);
		renderer.setTextColor(Color.black);
		// With a null layout, every child below is placed only by the explicit bounds set on it.
		setLayout(null);
		
		// The scroll bars are separate components taken from the table and must be added to the
		// dialog beside it.
		add(table);
		add(table.getVerticalScrollBar());
		add(table.getHorizontalScrollBar());
		
		table.setLocation(10,10);
		table.setSize(800, 600);
		table.getHorizontalScrollBar().setBounds(10,620,800,20);
		table.getVerticalScrollBar().setBounds(820,10,20,600);
		
		// Live row drag is turned on here and again further down, where live column drag is turned
		// off.
		table.setLiveRowDrag(true);
		
		
		// The value provider returns a new empty Object and an empty option list for every cell.
		table.setCellEditor(cellEditor, new CellValueProvider<Object>(){

			@Override
			public Object getValueAt(int modelRow, int modelColumn) {
				return new Object();
			}

			@Override
			public List<Object> getValuesAt(int modelRow, int modelColumn) {
				return List.of();
			}
			
		});
		
		table.addMouseMotionListener(new MouseMotionListener() {			
			@Override public void mouseDragged(java.awt.event.MouseEvent e) {	}
			
			@Override
			public void mouseMoved(java.awt.event.MouseEvent e) {
				// The point is stored first so that updateInfo reads the current position.
				mousePoint.setLocation(e.getPoint());
				updateInfo();
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
				// Only double clicks start editing, at the cell under the pointer, and the click
				// point is passed on to the editor.
				if( e.getClickCount() == 2){
					Cell c = table.getCellAt(e.getPoint());
					table.startEditing(c.row,c.col, e.getPoint());
				}
			}
		});
		// The button rebuilds the info text on demand, for example after the row or column field
		// was changed.
		JButton calcBtn = new JButton("x/y-Pos berechnen");
		calcBtn.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateInfo();
			}
		});
		
		
		add(rowField);
		add(colField);
		add(calcBtn);
		add(infoArea);
		infoArea.setBounds(10, 650, 800, 190);
		rowField.setLocation(850,10);
		rowField.setSize(80,20);
		colField.setLocation(850,30);
		colField.setSize(80,20);
		
		calcBtn.setLocation(850,50);
		calcBtn.setSize(150,20);
		
		table.setLiveRowDrag(true);
		table.setLiveColumnDrag(false);
		
		
		
		
		// ====================== Controls zum Anpassen der Col/Row Groessen =======
		add(controlPanel);
		controlPanel.setBounds(1040, 10, 250, 1150);
		
		
		setSize(1800, 1200);
		// This runs last, once the table, model and renderer are fully configured.
		controlPanel.refreshValues();
		
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			TableDemoDialog dialog = new TableDemoDialog();
			dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		});
	}

	/**
	 * Builds the text from the cell under mousePoint, that point in unscrolled table coordinates,
	 * the scroll position, the fixed-area corner, the position of the cell named in the two fields
	 * and the selection model's state, then puts it into infoArea.
	 */
	private void updateInfo() {
		Cell cell = table.getCellAt(mousePoint);
		info = "";
		info += "\nMouse X:"+mousePoint.x + " Y:"+mousePoint.y;
		info += "\nCellAtMouse Row:"+cell.row+"   Col:"+cell.col;
		Point mousePos = table.toUnscrolledPoint(mousePoint);
		info += "\nMouse in Table-Coord. X:"+mousePos.x + " Y:"+mousePos.y;
				
		Point scrollPoint = table.getScrollPoint();
		info += "\nScroll X:"+scrollPoint.x + " Y:"+scrollPoint.y;

		Point fixedAreaCorner = table.getFixedAreaCorner();
		info += "\nLastPointOfFixedArea X:"+fixedAreaCorner.x + " Y:"+fixedAreaCorner.y;
		
		info+="\n";
		// The column field yields X through getColX and the row field yields Y through getRowY;
		// non-numeric text gives a note in their place.
		try {
			info += "Zelle ("+rowField.getText()+", "+colField.getText()+") liegt an Pos: X:"+table.getColX(Integer.parseInt(colField.getText()))+ " Y:"+ table.getRowY(Integer.parseInt(rowField.getText()));
		} catch (NumberFormatException ex) {
			info += "Zelle ("+rowField.getText()+", "+colField.getText()+"): keine Zahl";
		}
		
		
		info += "\nSelectionModel: ";
		info += table.getSelectionModel().describeState();
				
		
		infoArea.setText( info);
	}
}
