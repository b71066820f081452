/*
 * Swing control panel that edits a live XTable demo. Each button, combo box, spinner and check box
 * writes its value into the table's selection model, the GridTableModel or the
 * DefaultCellRenderer, then calls model.fireChanged so the table redraws. The text inputs are not
 * applied when edited; their listeners only call fireChanged, and findSpanWish, hasSpanWishes,
 * isFocusable, isDragAllowed and isDropAllowed re-parse the current text on every call, so the
 * table can query them as rules. refresh copies the table's present state back into the controls.
 * Everything sits in one GridBagLayout whose sections start at fixed row offsets.
 */
package com.selrenix.xtable.demo;

import com.selrenix.tools.CellCoord;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.XTable.Orientation;
import com.selrenix.xtable.xtable.model.GridTableModel;
import com.selrenix.xtable.xtable.renderer.DefaultCellRenderer;
import com.selrenix.xtable.xtable.selection.SelectionModel.SelectionMode;
import com.selrenix.xtable.xtable.selection.SelectionModel.SelectionRangeMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SettingsPanel
        extends JPanel
{
  /**
   * Targets every listener writes into; set once by the constructor and read whenever an event
   * fires.
   */
  XTable table;
  GridTableModel model;
  DefaultCellRenderer renderer;
  GridLayout layout = new GridLayout(0,1, 4,4);
  /**
   * Labelled with the enum constant names; initLayout puts them in one ButtonGroup so at most one
   * is selected.
   */
  final JRadioButton
      rowsButton = new JRadioButton(SelectionMode.ROWS.name()),
      colsButton = new JRadioButton(SelectionMode.COLS.name());
  /**
   * Lists every SelectionRangeMode constant, so the selected item can always be cast back to
   * SelectionRangeMode in the listeners.
   */
  final JComboBox rangeModeBox = new JComboBox(SelectionRangeMode.values());
  /**
   * Each spinner starts at 1 and accepts 0 to 100 in steps of 1; because the model is built from
   * int arguments, getValue returns an Integer, which the listeners rely on when they cast.
   */
  final JSpinner
      fixedRowsSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 100, 1)),
      fixedColsSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 100, 1)),
      gridWidthSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 100, 1)),
      gridHeightSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 100, 1));
  /**
   * The horizontal box controls live column dragging and the vertical box live row dragging.
   */
  final JCheckBox
      liveDragHorizontalBox = new JCheckBox("LiveDraggingHorizontal"),
      liveDragVerticalBox = new JCheckBox("LiveDraggingVertical");
  final JRadioButton horizontalButton = new JRadioButton("Horizontal");
  final JRadioButton verticalButton = new JRadioButton("Vertical");
  /**
   * One span wish per line in the form "(row, col > targetRow, targetCol)", read by findSpanWish.
   */
  final JTextArea spanWishesArea = new JTextArea(6, 20);
  /**
   * One cell per entry in the form "(row, col)", read by isFocusable.
   */
  final JTextArea notFocusableArea = new JTextArea(6, 20);
  /**
   * Comma-separated index lists read by isDragAllowed and isDropAllowed; an empty field forbids
   * nothing.
   */
  final JTextField
      dragFromRowsField = new JTextField(20),
      dropToRowsField = new JTextField(20),
      dragFromColsField = new JTextField(20),
      dropToColsField = new JTextField(20);

  /**
   * Does not call refresh, so the controls show their own defaults (spinners at 1, buttons and
   * check boxes unselected, combo box on its first range mode) until refresh copies the table's
   * state in.
   */
  public SettingsPanel(final XTable table,
      GridTableModel defaultTableModel,
      DefaultCellRenderer defaultTableRenderer)
  {
    super();
    this.table = table;
    this.model = defaultTableModel;
    this.renderer = defaultTableRenderer;
    initLayout();
    initListeners();
  }

  /**
   * y is the GridBag row index. Each section restarts at a fixed offset (10, 30, 40, 50, 60), and
   * grid rows with no component take no height. Sections therefore keep their order as long as
   * none grows past the next offset. For example, the drag-and-drop block uses rows 10 to 24 and
   * the fixed-count pairs use 25 and 26, still below the grid section at 30.
   */
  private void initLayout()
  {
    GridBagLayout gbl = new GridBagLayout();
    setLayout(gbl);
    // SelectionModel
    int y = 0;
    // Full-width entries span two columns; label and spinner pairs below use column 0 and column 1
    // with width 1 each.
    addToGrid(this, gbl, new JLabel("SelectionMode:"), 0, y,   2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, rowsButton,                   0, ++y, 2,1,  1.0,0.0,  GridBagConstraints.HORIZONTAL,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, colsButton,                   0, ++y, 2,1,  1.0,0.0,  GridBagConstraints.HORIZONTAL,  new Insets(0,5,5,5), GridBagConstraints.NORTHWEST);
    
    addToGrid(this, gbl, new JLabel("SelectionRangeMode:"), 0, ++y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, rangeModeBox,                   0, ++y, 2,1,  1.0,0.0,  GridBagConstraints.HORIZONTAL,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);

    // drag & drop parameters
    y = 10;
    addToGrid(this, gbl, new JLabel("Drag&Drop:"), 0, y,   2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(15,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, liveDragHorizontalBox,  0, ++y,   2,1,  1.0,0.0,  GridBagConstraints.HORIZONTAL,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, liveDragVerticalBox,  0, ++y,   2,1,  1.0,0.0,  GridBagConstraints.HORIZONTAL,  new Insets(0,5,5,5), GridBagConstraints.NORTHWEST);
    
    addToGrid(this, gbl, new JLabel("Drag not allowed from Rows:"), 0, ++y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(15,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JLabel("(enter: i1, i2, i3, ...)"), 0, ++y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(0,15,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, dragFromRowsField,             0, ++y, 2,1,  1.0,0.0,  GridBagConstraints.HORIZONTAL,  new Insets(0,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JLabel("Drop not allowed to Rows:"), 0, ++y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JLabel("(enter: i1, i2, i3, ...)"), 0, ++y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(0,15,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, dropToRowsField,             0, ++y, 2,1,  1.0,0.0,  GridBagConstraints.HORIZONTAL,  new Insets(0,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JLabel("Drag not allowed from Cols:"), 0, ++y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(15,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JLabel("(enter: i1, i2, i3, ...)"), 0, ++y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(0,15,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, dragFromColsField,             0, ++y, 2,1,  1.0,0.0,  GridBagConstraints.HORIZONTAL,  new Insets(0,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JLabel("Drop not allowed to Cols:"), 0, ++y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JLabel("(enter: i1, i2, i3, ...)"), 0, ++y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(0,15,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, dropToColsField,             0, ++y, 2,1,  1.0,0.0,  GridBagConstraints.HORIZONTAL,  new Insets(0,5,5,5), GridBagConstraints.NORTHWEST);

    // Fixed rows and columns
    addToGrid(this, gbl, new JLabel("FixedRowsCount:"), 0, ++y,  1,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(15,5,5,5), GridBagConstraints.NORTHWEST);
    // Reuses the label's y without incrementing, so the spinner sits on the same row, to the right
    // of its label.
    addToGrid(this, gbl, fixedRowsSpinner,             1, y, 1,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JLabel("FixedColsCount:"), 0, ++y,  1,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(0,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, fixedColsSpinner,             1, y, 1,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(0,5,5,5), GridBagConstraints.NORTHWEST);
    
    // grid settings
    y = 30;
    addToGrid(this, gbl, new JLabel("GridWidth:"), 0, y,  1,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(15,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, gridWidthSpinner,             1, y, 1,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JLabel("GridHeight:"), 0, ++y,  1,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(0,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, gridHeightSpinner,             1, y, 1,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(0,5,5,5), GridBagConstraints.NORTHWEST);
    
    // spanning
    y = 40;
    addToGrid(this, gbl, new JLabel("SPANNING:"), 0, y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(15,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JLabel("Span-Preference:"), 0, ++y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, horizontalButton, 0, ++y,  2,1,  1.0,0.0, GridBagConstraints.HORIZONTAL,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, verticalButton, 0, ++y,  2,1,  1.0,0.0, GridBagConstraints.HORIZONTAL,  new Insets(0,5,5,5), GridBagConstraints.NORTHWEST);
    // The groups are local variables but stay in effect, because ButtonGroup.add registers the
    // group with each button's model.
    ButtonGroup selectionModeGroup = new ButtonGroup();
    selectionModeGroup.add(rowsButton);
    selectionModeGroup.add(colsButton);
    ButtonGroup spanPreferenceGroup = new ButtonGroup();
    spanPreferenceGroup.add(verticalButton);
    spanPreferenceGroup.add(horizontalButton);
    
    y = 50;
    addToGrid(this, gbl, new JLabel("Span-Wishes:"), 0, y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(15,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JLabel("enter: (row, col > targetRow, targetCol) [linebreak]"), 0, ++y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(0,15,5,5), GridBagConstraints.NORTHWEST);
    // Only the two text-area scroll panes get weighty 1.0, so any extra vertical space is shared
    // between them.
    addToGrid(this, gbl, new JScrollPane(spanWishesArea), 0, ++y, 2,1,  1.0,1.0,  GridBagConstraints.BOTH,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);
    // not focusable cells
    y = 60;
    addToGrid(this, gbl, new JLabel("Not focussable cells:"), 0, y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(15,5,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JLabel("enter: (row, col)[linebreak]"), 0, ++y,  2,1,  1.0,0.0,  GridBagConstraints.NONE,  new Insets(0,15,5,5), GridBagConstraints.NORTHWEST);
    addToGrid(this, gbl, new JScrollPane(notFocusableArea), 0, ++y, 2,1,  1.0,1.0,  GridBagConstraints.BOTH,  new Insets(5,5,5,5), GridBagConstraints.NORTHWEST);
  }

  /**
   * Each handler stores its setting and then calls fireChanged. The text fields and areas only
   * call fireChanged, because their content is parsed later by the query methods.
   */
  private void initListeners()
  {
    rowsButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae)
      {
        // Passes along the range mode currently shown in the combo box, because setModes always
        // sets both modes together.
        table.selectionModel.setModes(SelectionMode.ROWS, (SelectionRangeMode)rangeModeBox.getSelectedItem());
        model.fireChanged();
      }
    });
    colsButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae)
      {
        table.selectionModel.setModes(SelectionMode.COLS, (SelectionRangeMode)rangeModeBox.getSelectedItem());
        model.fireChanged();
      }
    });
    rangeModeBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae)
      {
        // Keeps the table's current selection mode and replaces only the range mode.
        table.selectionModel.setModes(table.selectionModel.getSelectionMode(), (SelectionRangeMode)rangeModeBox.getSelectedItem());
        model.fireChanged();
      }
    });
    fixedColsSpinner.addChangeListener(new ChangeListener()
    {
      public void stateChanged( ChangeEvent ce )
      {
        model.setFixedCols(((Integer)fixedColsSpinner.getValue()).intValue());
        model.fireChanged();
      }
    });
    fixedRowsSpinner.addChangeListener(new ChangeListener()
    {
      public void stateChanged( ChangeEvent ce )
      {
        model.setFixedRows(((Integer)fixedRowsSpinner.getValue()).intValue());
        model.fireChanged();
      }
    });
    gridWidthSpinner.addChangeListener(new ChangeListener()
    {
      public void stateChanged( ChangeEvent ce )
      {
        // The GridWidth spinner drives the renderer's vertical thickness and the GridHeight
        // spinner drives the horizontal thickness; refresh reads them back with the same crossed
        // pairing.
        renderer.setVerticalThickness(((Integer)gridWidthSpinner.getValue()).intValue());
        model.fireChanged();
      }
    });
    gridHeightSpinner.addChangeListener(new ChangeListener()
    {
      public void stateChanged( ChangeEvent ce )
      {
        renderer.setHorizontalThickness(((Integer)gridHeightSpinner.getValue()).intValue());
        model.fireChanged();
      }
    });
    liveDragHorizontalBox.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent ae )
      {
        table.setLiveColumnDrag( liveDragHorizontalBox.isSelected() );
        model.fireChanged();
      }
    });
    liveDragVerticalBox.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent ae )
      {
        table.setLiveRowDrag( liveDragVerticalBox.isSelected() );
        model.fireChanged();
      }
    });
    horizontalButton.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent ae )
      {
        // The span-preference buttons map directly to Orientation constants.
        table.setSpanPreference(Orientation.HORIZONTAL);
        model.fireChanged();
      }
    });
    verticalButton.addActionListener(new ActionListener()
    {
      public void actionPerformed( ActionEvent ae )
      {
        table.setSpanPreference(Orientation.VERTICAL);
        model.fireChanged();
      }
    });
    // All three callbacks, attribute changes included, only trigger a redraw; the text is parsed
    // when findSpanWish or hasSpanWishes is next called.
    spanWishesArea.getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate( DocumentEvent de )
      {
        onChanged();
      }

      public void removeUpdate( DocumentEvent de )
      {
        onChanged();
      }

      public void changedUpdate( DocumentEvent de )
      {
        onChanged();
      }

      private void onChanged()
      {
        model.fireChanged();
      }
    });
    notFocusableArea.getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate( DocumentEvent de )
      {
        onChanged();
      }

      public void removeUpdate( DocumentEvent de )
      {
        onChanged();
      }

      public void changedUpdate( DocumentEvent de )
      {
        onChanged();
      }

      private void onChanged()
      {
        model.fireChanged();
      }
    });

    // The four index fields follow the same pattern: edits only redraw, and isDragAllowed or
    // isDropAllowed read the text on demand.
    dropToColsField.getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate( DocumentEvent de )
      {
        onChanged();
      }

      public void removeUpdate( DocumentEvent de )
      {
        onChanged();
      }

      public void changedUpdate( DocumentEvent de )
      {
        onChanged();
      }

      private void onChanged()
      {
        model.fireChanged();
      }
    });
    dragFromColsField.getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate( DocumentEvent de )
      {
        onChanged();
      }

      public void removeUpdate( DocumentEvent de )
      {
        onChanged();
      }

      public void changedUpdate( DocumentEvent de )
      {
        onChanged();
      }

      private void onChanged()
      {
        model.fireChanged();
      }
    });
    dragFromRowsField.getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate( DocumentEvent de )
      {
        onChanged();
      }

      public void removeUpdate( DocumentEvent de )
      {
        onChanged();
      }

      public void changedUpdate( DocumentEvent de )
      {
        onChanged();
      }

      private void onChanged()
      {
        model.fireChanged();
      }
    });
    dropToRowsField.getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate( DocumentEvent de )
      {
        onChanged();
      }

      public void removeUpdate( DocumentEvent de )
      {
        onChanged();
      }

      public void changedUpdate( DocumentEvent de )
      {
        onChanged();
      }

      private void onChanged()
      {
        model.fireChanged();
      }
    });

  }

  /**
   * Copies table, model and renderer state into the controls.
   */
  public void refresh()
  {
    // setSelected on the radio buttons and check boxes does not fire their ActionListeners, so
    // these lines only update the display.
    rowsButton.setSelected(table.getSelectionModel().getSelectionMode() == SelectionMode.ROWS);
    colsButton.setSelected(table.getSelectionModel().getSelectionMode() == SelectionMode.COLS);
    rangeModeBox.setSelectedItem(table.getSelectionModel().getSelectionRangeMode());
    // JSpinner.setValue notifies the change listeners when the value differs, so refresh can run
    // those handlers, which write the same value back and call fireChanged again.
    fixedColsSpinner.setValue(model.getFixedCols());
    fixedRowsSpinner.setValue(model.getFixedRows());
    gridWidthSpinner.setValue(renderer.getVerticalThickness());
    gridHeightSpinner.setValue(renderer.getHorizontalThickness());
    liveDragHorizontalBox.setSelected(table.isLiveColumnDrag());
    liveDragVerticalBox.setSelected(table.isLiveRowDrag());
    horizontalButton.setSelected(table.getSpanPreference() == Orientation.HORIZONTAL);
    verticalButton.setSelected(table.getSpanPreference() == Orientation.VERTICAL);
  }

  /**
   * Returns the span target for one cell, or null when no wish exists for it or the wish cannot be
   * parsed. Only the first matching wish counts.
   */
  public CellCoord findSpanWish(int row, int col)
  {
    // Only spaces are removed, so "(2, 3 > 4, 5)" becomes "(2,3>4,5)"; tabs would remain and stop
    // the match.
    String spanWishes = spanWishesArea.getText().replace(" ", "");
    // The leading "(" and trailing ">" keep the match exact: for row 2 the key "(2,3>" does not
    // match inside "(12,3>".
    String rowColString = "("+row+","+col+">";
    int indexOfSpanWish = spanWishes.indexOf(rowColString);
    if (indexOfSpanWish < 0)
      return null;
    try {
      // Trace for "(2,3>4,5)" and cell (2,3): the key is found at 0 with length 5, so the search
      // starts at 6 and finds the comma at 6; targetRow is substring(5,6)="4", the ")" is at 8,
      // and targetCol is substring(7,8)="5". Searching from one character past the key means the
      // target row must have at least one character.
      int indexOfNextComma = spanWishes.indexOf(",", indexOfSpanWish+rowColString.length()+1);
      int targetRow = Integer.parseInt(spanWishes.substring(indexOfSpanWish+rowColString.length(), indexOfNextComma));
      int indexOfNextParenthesis = spanWishes.indexOf(")", indexOfNextComma);
      int targetCol = Integer.parseInt(spanWishes.substring(indexOfNextComma+1, indexOfNextParenthesis));
      // The text colour reports the result of the last parse (black for success, red for failure);
      // a cell with no wish returns earlier and leaves the colour unchanged.
      spanWishesArea.setForeground(Color.black);
      return new CellCoord(targetRow, targetCol);
    } catch (Exception ex) {
      // A missing comma or parenthesis gives an index of -1, which makes substring throw;
      // non-numeric text makes parseInt throw. Both cases land here.
      spanWishesArea.setForeground(Color.red);
      return null;
    }
  }

  /**
   * Checks only the raw length, spaces and line breaks included: four characters or fewer count as
   * no wishes, and anything longer counts even when findSpanWish cannot parse it.
   */
  public boolean hasSpanWishes()
  {
    return spanWishesArea.getText().length() > 4;
  }

  /**
   * A cell is not focusable when "(row,col)" appears anywhere in the area after spaces are
   * removed. For example, "(1, 2)" blocks cell (1,2) only.
   */
  public boolean isFocusable(int row, int col)
  {
    String focusableText = notFocusableArea.getText().replace(" ", "");
    return focusableText.contains("(" + row + "," + col + ")") == false;
  }

  /**
   * Wrapping the field text in commas lets a single indexOf test whole numbers. The text "1, 3,5"
   * becomes ",1,3,5,", so index 3 is forbidden but 13 is not. An empty field gives ",,", which
   * never matches.
   */
  public boolean isDragAllowed(int orientation, int targetIndex)
  {
    String forbiddenString;
    // orientation 0 checks the column fields, anything else the row fields
    if (orientation == XTable.ROW_AXIS)
      forbiddenString = ("," + dragFromColsField.getText() + ",").replace(" ", "");
    else
      forbiddenString = ("," + dragFromRowsField.getText() + ",").replace(" ", "");
      
    // True when the index is not listed in the chosen field.
    return forbiddenString.indexOf("," +targetIndex+ ",") < 0;
  }

  /**
   * Uses the same comma-wrapping test as isDragAllowed, on the drop fields, with the same
   * orientation-to-field mapping.
   */
  public boolean isDropAllowed(int orientation, int targetIndex)
  {
    String forbiddenString;
    if (orientation == XTable.ROW_AXIS)
      forbiddenString = ("," + dropToColsField.getText() + ",").replace(" ", "");
    else
      forbiddenString = ("," + dropToRowsField.getText() + ",").replace(" ", "");
    return forbiddenString.indexOf("," +targetIndex+ ",") < 0;
  }

  /**
   * Builds fresh GridBagConstraints on each call, so the placements never share a constraints
   * object.
   */
  public void addToGrid(Container container, GridBagLayout gbl, Component component,
      int x, int y, int width, int height,
      double weightx, double weighty, 
      int fill, Insets insets, int anchor)
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = fill;
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = width;
    gbc.gridheight = height;
    gbc.weightx = weightx;
    gbc.weighty = weighty;
    gbc.insets = insets;
    gbc.anchor = anchor;
    // Registers the constraints on the layout before add; add is called without constraints, so
    // the layout uses the ones registered here.
    gbl.setConstraints(component, gbc);
    container.add(component);
  }
}
