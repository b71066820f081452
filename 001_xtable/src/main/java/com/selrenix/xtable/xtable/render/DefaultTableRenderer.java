/*
 * Renders each cell in two steps. First it fills the background according to selection, focus,
 * window activity and zebra striping. Then it draws either a centred CellIcon or aligned, clipped
 * text in a foreground colour chosen by similar rules. Grid geometry is cached in fields: the
 * thickness setters recompute leading and trailing through the base-class formulas, and the
 * overridden getters return the cached values. Drag feedback paints an accent-coloured insertion
 * line with a dot and a translucent bubble near the mouse, and paintEmptyRows continues the zebra
 * stripes below the last row. Selection colours are read from the look-and-feel defaults on each
 * call.
 */
package com.selrenix.xtable.xtable.render;

import com.selrenix.tools.GraphicsTools;
import com.selrenix.tools.SystemTools;
import com.selrenix.tools.gui.icon.CellIcon;
import com.selrenix.xtable.xtable.XTable;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Window;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DefaultTableRenderer extends AbstractTableRenderer {

	protected int rowGridThickness = 1;
	protected int columnGridThickness = 1;

	/**
	 * For thickness 1, the initial split is 0 leading and 1 trailing. The base formula would give
	 * 1 leading and 0 trailing, and this split stays in place until a thickness setter is called.
	 */
	protected int rowGridLeading = 0;
	protected int rowGridTrailing = 1;

	protected int columnGridLeading = 0;
	protected int columnGridTrailing = 1;
	
	protected Color textColor = Color.black;
	protected Color backgroundColor = Color.white;
	protected Color gridColor = Color.lightGray;

	protected Color selectionBackground = UIManager.getColor("Table.selectionBackground");

	protected Font font = UIManager.getDefaults().getFont("Table.font");

	protected Insets padding = new Insets(2, 2, 2, 2);
	public static final Color ZEBRA_COLOR = new Color(245, 245, 245);

	protected Color zebraColor = ZEBRA_COLOR;
	protected boolean zebraStriped = false;
	/**
	 * Read only through isFocusGrayWhenInactive, which can also turn the feature off on some
	 * platforms.
	 */
	private boolean focusGrayWhenInactive = true;

	
	/**
	 * Returns the thickness of the grid line between rows.
	 */
	public int getRowGridThickness() {
		return rowGridThickness;
	}

	/**
	 * Returns the thickness of the grid line between columns.
	 */
	public int getColumnGridThickness() {
		return columnGridThickness;
	}

	/**
	 * Sets the thickness of the horizontal grid lines between rows and updates the row grid leading and trailing
	 * parts accordingly. The lines are painted in {@link #gridColor}.
	 * 
	 * @param thickness value in pixels
	 */
	public void setRowGridThickness(int thickness) {
		rowGridThickness = thickness;
		// The thickness must be stored before these calls, because the base formulas read it back
		// through getRowGridThickness.
		rowGridLeading = super.getRowGridLeading();
		rowGridTrailing = super.getRowGridTrailing();
	}

	/**
	 * Sets the thickness of the vertical grid lines between columns and updates the column grid leading and trailing
	 * parts accordingly. The lines are painted in {@link #gridColor}.
	 * 
	 * @param thickness value in pixels
	 */
	public void setColumnGridThickness(int thickness) {
		columnGridThickness = thickness;
		// As with rows, the field is assigned first so the base formulas see the new thickness.
		columnGridLeading = super.getColumnGridLeading();
		columnGridTrailing = super.getColumnGridTrailing();
	}

	@Override
	public int getRowGridLeading() {
		// Returns the cached value, which follows the thickness only when the thickness was
		// changed through setRowGridThickness.
		return rowGridLeading;
	}

	@Override
	public int getRowGridTrailing() {
		return rowGridTrailing;
	}

	@Override
	public int getColumnGridTrailing() {
		return columnGridTrailing;
	}

	@Override
	public int getColumnGridLeading() {
		return columnGridLeading;
	}

	public Color getGridColor() {
		return gridColor;
	}

	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
	}

	public Color getZebraColor() {
		return zebraColor;
	}

	public Color getRowBackground(int rowIndex, int colIndex, Object argValue) {
		// With striping on, odd rows (1, 3, 5 and so on) get zebraColor and even rows get
		// backgroundColor. colIndex and argValue do not affect the result.
		if (zebraStriped && rowIndex % 2 != 0) {
			return zebraColor;
		} else {
			return backgroundColor;
		}
	}

	/**
	 * sets the color of the zebra when using different row background colors
	 * @param backgroundZebra
	 */
	public void setZebraColor(Color backgroundZebra) {
		this.zebraColor = backgroundZebra;
	}

	/**
	 * whether to render a zebra striped background.
	 */
	public boolean isZebraStriped() {
		return zebraStriped;
	}

	/**
	 * Sets whether to render a zebra striped background.
	 * 
	 * @param zebra
	 */
	public void setZebraStriped(boolean zebra) {
		this.zebraStriped = zebra;
	}

	
	/**
	 * If this TableRenderer should render the selected cells of a Table in a gray color when the parent dialog/frame of the table is not in focus
	 * anymore.
	 * 
	 * @param isfocusGrayWhenParentWindowInActive whether this feature should be active.
	 */
	public void setFocusGrayWhenInactive(boolean isfocusGrayWhenParentWindowInActive) {
		focusGrayWhenInactive = isfocusGrayWhenParentWindowInActive;
	}

	/**
	 * Whether this TableRenderer should render the selected cells of a Table in a gray color when the parent dialog/frame of the table is not in focus
	 * anymore. Always false where the system suppresses inactive selection colors.
	 * @return whether the feature is active.
	 */
	public boolean isFocusGrayWhenInactive() {
		return focusGrayWhenInactive && !SystemTools.suppressesInactiveSelection();
	}

	public void setTextColor(Color color) {
		textColor = color;
	}

	public Color getTextColor() {
		return textColor;
	}
	
	/**
	 * Each of these getters reads the look-and-feel default again on every call. A key missing
	 * from the defaults yields null.
	 */
	public Color getListSelectionBackground() {
		return UIManager.getColor("List.selectionBackground");
	}
	public Color getListInactiveSelectionBackground() {
		return UIManager.getColor("List.selectionInactiveBackground");
	}
	public Color getListFocusBackground() {
		return UIManager.getColor("Table.focusCellBackground");
	}

	// selection foreg colors
	public Color getListSelectionForeground() {
		return UIManager.getColor("List.selectionForeground");
	}
	public Color getListInactiveSelectionForeground() {
		return UIManager.getColor("List.selectionInactiveForeground");
	}
	public Color getListFocusForeground() {
		return UIManager.getColor("Table.focusCellForeground");
	}


	public Color getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(Color background) {
		this.backgroundColor = background;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Insets getPadding() {
		return padding;
	}

	public void setPadding(Insets textInsets) {
		this.padding = textInsets;
	}

	public Color getAccentColor() {
		// The drop indicator and drag bubble share the list selection background as their accent.
		return getListSelectionBackground();
	}

	@Override
	public void render(XTable table, Graphics g1, Object argValue, int modelRow, int modelCol, int argWidth,
			int argHeight, boolean isSelected, boolean hasFocus) {
		Graphics2D g = (Graphics2D) g1;
		// The background is painted first so the icon or text lands on top of it. CellIcon values
		// are drawn centred, and all other values, null included, go through paintCellText.
		paintBackground(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected,hasFocus);
		if (argValue instanceof CellIcon) {
			paintIcon(table, g, (CellIcon) argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus);

		} else {
			paintCellText(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus);
		}
	}

	public void paintBackground(XTable table, Graphics2D g, Object argValue, int modelRow, int modelCol,
			int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
		// Selection colours apply only in an enabled table to a cell that is selected or focused.
		// A disabled table always shows the plain row background.
		if (table.isEnabled() && (isSelected || hasFocus)) {
			Window w = SwingUtilities.getWindowAncestor(table);
			// && binds tighter than ||, so active colours are used when the window is active, or
			// when grey-when-inactive is off, whatever the window state. A table with no window
			// ancestor (w is null) and the feature on gets the inactive colour.
			if (w != null && w.isActive() || !isFocusGrayWhenInactive()) {
				// The focus colour takes priority when a cell is both focused and selected.
				if (hasFocus) {
					g.setColor(getListFocusBackground());
				} else {
					g.setColor(getListSelectionBackground());
				}
			} else {
				g.setColor(getListInactiveSelectionBackground());
			}

		} else {
			g.setColor(getRowBackground(modelRow, modelCol, argWidth));
		}
		g.fillRect(0, 0, argWidth, argHeight);

	}

	protected Color getCellForeground(XTable table,Graphics2D g, Object argValue,
			int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
		// Unlike the background, focus without selection keeps textColor here. A focused but
		// unselected cell therefore draws its normal text over the focus background.
		if (isSelected && table.isEnabled()) {
			Window w = SwingUtilities.getWindowAncestor(table);
			if (w != null && w.isActive() || !isFocusGrayWhenInactive()) {
				if (hasFocus) {
					return getListFocusForeground();
				} else {
					return getListSelectionForeground();
				}
			} else {
				return getListInactiveSelectionForeground();
			}
		}
		return textColor;
	}

	protected void paintIcon(XTable table,Graphics2D g, CellIcon icon, int modelRow,
			int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
		// Centres the icon. For example, a 16-pixel icon in a 40 by 20 cell is painted at (12, 2).
		icon.paintIcon(table, g, (argWidth - icon.getIconWidth()) / 2, (argHeight - icon.getIconHeight()) / 2);
	}
	
	
	protected void paintText(XTable table,Graphics2D g1, Object argValue,
			int modelRow, int modelCol, int argWidth, int argHeight,
			boolean isSelected, boolean hasFocus, 
			int hAlign, 
			int vAlign) {


		g1.setColor(getCellForeground(table,g1,argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus));
		Font oldFont = g1.getFont();
		g1.setFont(font);

		String s;
		// A null value is drawn as the text "null". Text that is blank after trimming draws
		// nothing and returns with g1's colour and font still changed.
		if (argValue == null) {
			s = "null";
		} else {
			s = argValue.toString();
		}
		if (s.trim().isEmpty()) {
			return;
		}

		// NO_VALUE is matched by identity and drawn as a marker word. This replacement happens
		// only after its own toString has passed the blank check.
		if (argValue == XTable.NO_VALUE) {
			s = "NULLOBJ";
		}
		FontMetrics fm = g1.getFontMetrics();
		// very short texts are never clipped
		String displayedText = s;
		// Strings of 3 characters or fewer are drawn whole, even when they are wider than the
		// cell.
		if (displayedText.length() > 3) {
			displayedText = GraphicsTools.clipText(s, fm, argWidth - padding.left - padding.right);
		}
		// Left alignment starts at the left padding. Centring uses the full width, so a 30-pixel
		// string in a 100-pixel cell starts at round(70 / 2f) = 35. Right alignment ends at the
		// right padding, for example 100 - 2 - 30 = 68.
		int xPos = padding.left;

		if (hAlign == SwingConstants.CENTER) {
			xPos = Math.round((argWidth - fm.stringWidth(displayedText)) / 2f);
		} else if (hAlign == SwingConstants.RIGHT) {
			xPos = argWidth - padding.right - fm.stringWidth(displayedText);
		}

		// The default is top alignment, with the baseline at ascent plus top padding. Centring
		// example: height 20, font height 14 and ascent 11 give round(3f) + 11 = 14. Bottom
		// alignment places the descent just above the bottom padding.
		int yPos = fm.getAscent() + padding.top;

		if (vAlign == SwingConstants.CENTER) {
			yPos = Math.round((argHeight - fm.getHeight()) / 2f) + fm.getAscent();
		} else if (vAlign == SwingConstants.BOTTOM) {
			yPos = argHeight - padding.bottom - fm.getDescent();
		}
		
		// origColor holds the foreground chosen at the top of this method, so resetting it
		// afterwards undoes only the dimming that a disabled table applies.
		Color origColor = g1.getColor();
		if (!table.isEnabled()) {
			g1.setColor(GraphicsTools.dim(origColor, 80));
		}
		g1.drawString(displayedText, xPos, yPos);

		g1.setColor(origColor);
		g1.setFont(oldFont);
	}

	protected void paintCellText(XTable table,Graphics2D g, Object argValue, int modelRow, int modelCol,
			int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
		// Cell text is left-aligned and vertically centred. A subclass can override this method to
		// pass other SwingConstants alignments to paintText.
		paintText(table,g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus, SwingConstants.LEFT, SwingConstants.CENTER);
	}

	@Override
	public void drawDropIndicator(XTable table, Graphics2D g2, int index) {
		// DIA is the dot diameter. The line starts DIA pixels in, so it begins at the dot's far
		// edge.
		final int DIA=6;
		int tickness = 2;
		g2.setColor(getAccentColor());
		// The colour, the stroke and the antialiasing hint set below remain on g2 after the call.
		g2.setStroke(new BasicStroke(tickness));

		// orientation 1: rows are dragged, so the indicator is a horizontal line
		if (table.getDragOrientation()==XTable.VERTICAL_DRAG) {
			// Drag orientation 1 means rows are dragged. The horizontal line sits at the top of
			// row index, raised by the row grid's leading part.
			int y = table.getCellLocation(index, 0).y - getRowGridLeading();
			g2.drawLine(DIA, y, table.getWidth(), y);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The dot is centred on the line: with DIA 6 it spans y - 3 to y + 3 at the left edge.
			g2.fillOval(0, y - DIA/2 , DIA, DIA);
		} else {
			// For columns, the vertical line runs from DIA down to the table height, and the dot
			// is centred on x at the top edge.
			int x = table.getCellLocation(0, index).x - getColumnGridLeading();
			g2.drawLine(x, DIA, x, table.getHeight());
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.fillOval(x - DIA/2 , 0, DIA, DIA);
		}
	}
	
	@Override
	public void drawDragBubble(XTable table,Graphics2D g, int r, Point mousePoint, String txt) {
		// The point is copied so that translating it by 10,10 leaves the caller's mousePoint
		// unchanged.
		Point bubblePoint = new Point(mousePoint);
		bubblePoint.translate(10, 10);
		// The bold 11-point font stays on g after the call.
		g.setFont(g.getFont().deriveFont(Font.BOLD, 11));
		int shadowDistance=20;
		int textWidth = g.getFontMetrics().stringWidth(txt);
		int boxHeigth = g.getFontMetrics().getHeight();
		int stringoberlaenge = g.getFontMetrics().getAscent();
		
		int shadowBorderWidth=1;
		// Centres the text 30 pixels right of the mouse and never starts it left of x = 10.
		// Example: mouse x 0 and text width 60 give 20 + 10 - 30 = 0, which is clamped to 10.
		int xpos = shadowDistance + bubblePoint.x - textWidth / 2;
		if (xpos<10) xpos=10;
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// Shadow pass: a round rectangle in 20% opaque black, 1 pixel larger on each side than the
		// bubble. It is drawn first so the 70% bubble covers its middle.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
		g.setColor(Color.black);
		g.fillRoundRect(xpos - 5-shadowBorderWidth, bubblePoint.y - stringoberlaenge-shadowBorderWidth, textWidth + 2 * 5+2*shadowBorderWidth, (boxHeigth +2*shadowBorderWidth), 20+2*shadowBorderWidth, 20+2*shadowBorderWidth);

		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
		g.setColor(getAccentColor());
		// The bubble extends 5 pixels beyond the text on each side. It runs from one ascent above
		// the baseline down one line height.
		g.fillRoundRect(xpos - 5, bubblePoint.y - stringoberlaenge, textWidth + 2 * 5, boxHeigth, 20, 20);
		g.setColor(Color.white);
		// The text is drawn fully opaque. The composite is left at 1 afterwards, and only shape
		// antialiasing is switched off; text antialiasing stays on.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		g.drawString(txt, xpos, bubblePoint.y);

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	
	@Override
	public void paintEmptyRows(XTable table, Graphics2D g) {
		// Without zebra striping, nothing is drawn below the rows.
		if (!zebraStriped)
			return;
		int rowY=0; // Il y-position della riga
		int rowCount = table.getModel().getRowCount();
		int colCount = table.getModel().getColumnCount();
		// A stripe height of 10 is used when the model has no rows or no columns. Otherwise the
		// last row's height is reused for every filler stripe.
		int rowHeight = 10;
		// check if the table contains regular rows
		if (rowCount>0 && colCount>0) {
			// Filling starts at the bottom edge of the last real row.
			rowY = (int) table.getCellBounds(rowCount-1, 0).getMaxY();
			rowHeight = table.getModel().getRowHeight(rowCount-1);
		}
		int r = rowCount;
		// Each pass skips one grid line, then paints one stripe across all columns. Stripes are
		// numbered on from rowCount so the odd/even alternation continues. Example: 5 rows ending
		// at y 100, height 20, grid 1 give stripes at 101 (row 5, zebra) and 122 (row 6, plain),
		// and painting stops once y reaches the table height.
		while (rowY<table.getHeight()) {
			rowY+=getRowGridThickness();
			for (int c=0;c<colCount;c++){
				g.setColor(getRowBackground(r, c, null));
				// getColX and the model column width place each stripe segment under its column.
				g.fillRect(table.getColX(c), rowY, table.getModel().getColumnWidth(c), rowHeight);
			}
			r++;
			rowY+=rowHeight;
			
		}
		
	}

}
