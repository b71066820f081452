package com.selrenix.xtable.xtable.renderer;

import com.selrenix.tools.TextUtils;
import com.selrenix.tools.gui.icon.DrawableIcon;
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

public class DefaultCellRenderer extends CellRenderer {
    protected int horizontalThickness = 1;
    protected int verticalThickness = 1;

	/**
	 * Until a thickness setter runs, these start as the setters compute them for the default
	 * thickness of 1: after 1 and before 0.
	 */
	protected int horizontalOffsetAfter = 1;
	protected int horizontalOffsetBefore = 0;
	protected int verticalOffsetAfter = 1;
	protected int verticalOffsetBefore = 0;


    protected Color foregroundColor = Color.black;
    protected Color backgroundColor = Color.white;
    protected Color gridColor = Color.lightGray;
    protected Color selectionBackground = UIManager.getColor("Table.selectionBackground");

	protected Font font = UIManager.getDefaults().getFont("Table.font");

	/**
     * The text insets used by the renderer.
     */
    protected Insets insets = new Insets(2, 2, 2, 2);


    /************ZEBRA STRIPING**************/
	/**
	 * Default value for the backgroundZebra property.
	 */
	public static final Color DEFAULT_ZEBRA_COLOR = new Color(245, 245, 245);

	protected Color zebraColor = DEFAULT_ZEBRA_COLOR;

	protected boolean zebraStriping = false;
	/*****************************************************/


	/**
	 * Gets the horizontalThickness property.
	 *
	 * @see #setHorizontalThickness
	 */
	@Override
	public int getHorizontalThickness() {
		return horizontalThickness;
	}

	/**
	 * Gets the verticalThickness property.
	 *
	 * @see #setVerticalThickness
	 */
	@Override
	public int getVerticalThickness() {
		return verticalThickness;
	}


	/**
	 * Sets the horizontalThickness property.
	 *
	 * @see #getHorizontalThickness
	 */
	public void setHorizontalThickness(int thickness) {
		this.horizontalThickness = thickness;
		// The thickness must be set first because the base computation reads it. super is needed
		// since the overrides here return these cached fields.
		horizontalOffsetAfter = super.getHorizontalOffsetAfter();
		horizontalOffsetBefore = super.getHorizontalOffsetBefore();
	}

	/**
	 * Sets the verticalThickness property.
	 *
	 * @see #getVerticalThickness
	 */
	public void setVerticalThickness(int thickness) {
		this.verticalThickness = thickness;
		verticalOffsetAfter = super.getVerticalOffsetAfter();
		verticalOffsetBefore = super.getVerticalOffsetBefore();
	}

	  @Override
	 public int getHorizontalOffsetAfter()
	  { return horizontalOffsetAfter; }

	  @Override
	  public int getHorizontalOffsetBefore()
	  { return horizontalOffsetBefore; }

	  @Override
	  public int getVerticalOffsetBefore()
	  { return verticalOffsetBefore; }

	  @Override
	  public int getVerticalOffsetAfter()
	  { return verticalOffsetAfter; }

	/**
	 * Gets the gridColor property.
	 *
	 * @see #setGridColor
	 */
	@Override
	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * Sets the gridColor property.
	 *
	 * @see #getGridColor
	 */
	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
	}

	/**
	 * Gets the backgroundZebra property.
	 *
	 * @return backgroundZebra
	 * @see #setZebraColor
	 */
	public Color getZebraColor() {
		return zebraColor;
	}


	public Color getRowBackground(int rowIndex) {
		// Odd row indices take the zebra colour. Callers pass the model row, so stripes follow
		// model order.
		if (zebraStriping && (rowIndex%2 != 0)) {
			return zebraColor;
		} else {
			return backgroundColor;
		}
	}

	/**
	 * Sets the backgroundZebra property.
	 *
	 * @param backgroundZebra The backgroundZebra to set.
	 * @see #getZebraColor
	 */
	public void setZebraColor(Color backgroundZebra) {
		this.zebraColor = backgroundZebra;
	}

	/**
	 * Gets the zebraStriping property.
	 *
	 * @return zebraStriping
	 * @see #setZebraStriping
	 */
	public boolean isZebraStriping() {
		return zebraStriping;
	}

	/**
	 * Sets the zebraStriping property.
	 *
	 * @param zebra The zebraStriping to set.
	 * @see #isZebraStriping()
	 */
	public void setZebraStriping(boolean zebra) {
		this.zebraStriping = zebra;
	}

	public void setForegroundColor(Color color) {
		foregroundColor = color;
	}

	/**
	 * Gets the foregroundColor property.
	 *
	 * @return Value of property foregroundColor.
	 * @see #setForegroundColor(Color)
	 */
	public Color getForegroundColor() {
		return foregroundColor;
	}


	/**
	 * These colours are read from the look and feel on every call: selection from the List keys, focus cell from the Table keys.
	 */
	public Color getSelectionBackground(){ return UIManager.getColor("List.selectionBackground");}
	public Color getFocusCellBackground() { return UIManager.getColor("Table.focusCellBackground");}
	public Color getSelectionForeground() { return UIManager.getColor("List.selectionForeground");}
	public Color getFocusCellForeground() { return UIManager.getColor("Table.focusCellForeground");}

	/**
	 * Gets the backgroundColor property.
	 *
	 * @return Value of property backgroundColor.
	 * @see #setBackgroundColor(Color)
	 */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Sets the backgroundColor property.
	 *
	 * @param background The backgroundColor to set.
	 * @see #getBackgroundColor()
	 */
	public void setBackgroundColor(Color background) {
		this.backgroundColor = background;
	}

	/**
	 * Gets the font property.
	 *
	 * @see #setFont(Font)
	 */
	public Font getFont() {
		return font;
	}


	/**
	 * Sets the font property.
	 *
	 * @param argFont The argFont to set.
	 * @see #getFont()
	 */
	public void setFont(Font argFont) {
		this.font = argFont;
	}


	/**
	 * Gets the insets property.
	 *
	 * @return insets.
	 * @see #setInsets(Insets)
	 */
	public Insets getInsets() {
		return insets;
	}

	/**
	 * Sets the insets property.
	 *
	 * @param textInsets The insets to set.
	 * @see #getInsets()
	 */
	public void setInsets(Insets textInsets) {
		this.insets = textInsets;
	}

	@Override
	public Color getDropColor() {
		return getSelectionBackground();
	}

	/**
	 * Renders a cell
	 * @param table     The table in which to draw
	 * @param argValue The value for this cell
	 * @param argWidth The width of the cell in screen pixels
	 * @param argHeight The height of the cell in screen pixels
	 * @param isSelected Is this cell selected right now?
	 * @param hasFocus Does this cell have the keyboard focus?
	 */
	@Override
	public void renderCell(XTable table, Graphics g1, Object argValue, int modelRow,
						   int modelCol, int argWidth, int argHeight, boolean isSelected,
						   boolean hasFocus) {
		Graphics2D g = (Graphics2D) g1;
		// The background is painted first so the icon or text lands on top of it.
		paintBackground(table,g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus);
		if (argValue instanceof DrawableIcon) {
			paintIcon(table, g, (DrawableIcon) argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus);
		} else {
			paintCell(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus);
		}
	}

	public void paintBackground(XTable table, Graphics2D g,
								Object argValue, int modelRow,
								int modelCol, int argWidth, int argHeight,
								boolean isSelected, boolean hasFocus) {
		// Background color
		if (isSelected || hasFocus) {
			Window w = SwingUtilities.getWindowAncestor(table);
			if (w != null && w.isFocused()) {
				if (hasFocus) {
					g.setColor(getFocusCellBackground());
				} else {
					g.setColor(getSelectionBackground());
				}
			} else {
				g.setColor(getSelectionBackground());
			}
		} else {
			g.setColor(getRowBackground(modelRow));
		}
		g.fillRect(0, 0, argWidth, argHeight);
	}

	/**
	 * Returns the foreground color used when rendering the text of that cell.
	 */
	protected Color getCellForeground(XTable table, Graphics2D g,
									  Object argValue, int modelRow,
									  int modelCol, int argWidth, int argHeight,
									  boolean isSelected, boolean hasFocus) {

		// Only selection changes the text colour. A focused but unselected cell keeps the normal
		// foreground.
		if (isSelected) {
			Window w = SwingUtilities.getWindowAncestor(table);
			if (w != null && w.isFocused()) {
				if (hasFocus) {
					return getFocusCellForeground();
				} else {
					return getSelectionForeground();
				}
			} else {
				return getSelectionForeground();
			}
		} else  {
			return foregroundColor;
		}
	}
	/**
	 * Renders an icon centered in the cell
	 */
	protected void paintIcon(XTable table, Graphics2D g, DrawableIcon icon,
							 int modelRow, int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus) {
		// The icon is centred. One larger than the cell gets a negative offset, e.g. cell 30 and
		// icon 40 gives -5.
		int iconX = (argWidth - icon.getIconWidth()) / 2;
		int iconY = (argHeight - icon.getIconHeight()) / 2;
		icon.paint(g, iconX, iconY);
	}


	protected void paintText(XTable table, Graphics2D g,
							 Object argValue, int modelRow,
							 int modelCol, int argWidth, int argHeight, boolean isSelected, boolean hasFocus, int hAlign, int vAlign) {

		// Set forground color
		g.setColor(getCellForeground(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus));

		// Set font
		Font oldFont = g.getFont();
		g.setFont(font);

		// Get value text
		String text;
		// A null value is drawn as the word null. Blank text draws nothing.
		if (argValue == null) {
			text = "null";
		} else {
			text = argValue.toString();
		}
		if (text.trim().isEmpty()) { g.setFont(oldFont); return; }

		// This is an identity check against the LOCK marker, which is shown as NULLOBJ.
		if (argValue == XTable.LOCK) {
			text = "NULLOBJ";
		}

		FontMetrics fm = g.getFontMetrics();
		String displayedText = TextUtils.clipText(text, fm, argWidth - insets.left-insets.right);

		// Any alignment other than CENTER or RIGHT is left. CENTER ignores insets: width 100 and
		// text 37 gives round(31.5) = 32. RIGHT gives 100-2-37 = 61.
		int xPos = insets.left;
		if (hAlign == SwingConstants.CENTER) {
			xPos = Math.round((argWidth- fm.stringWidth(displayedText)) / 2f);
		} else if (hAlign == SwingConstants.RIGHT) {
			xPos = argWidth - insets.right - fm.stringWidth(displayedText);
		}

		// Any vertical alignment other than CENTER or BOTTOM is top. CENTER with height 20 and
		// font height 15 gives round(2.5) = 3 plus ascent. BOTTOM rests the descent on the bottom
		// inset.
		int yPos = fm.getAscent() + insets.top;
		if (vAlign == SwingConstants.CENTER) {
			yPos = Math.round((argHeight - fm.getHeight()) / 2f) + fm.getAscent();
		} else if (vAlign == SwingConstants.BOTTOM) {
			yPos = argHeight - insets.bottom - fm.getDescent();
		}

		// Draw the text
		g.drawString(displayedText, xPos, yPos);
		g.setFont(oldFont);
	}

	/**
	 * Renders text
	 */
	protected void paintCell(XTable table, Graphics2D g,
							 Object argValue, int modelRow,
							 int modelCol, int argWidth, int argHeight,
							 boolean isSelected, boolean hasFocus) {

		int hAlign = SwingConstants.LEFT;
		int vAlign = SwingConstants.CENTER;

		paintText(table, g, argValue, modelRow, modelCol, argWidth, argHeight, isSelected, hasFocus, hAlign, vAlign);

	}

	/**
	 * Paints the drop-line.
	 * @param g the graphics to paint on
	 */

	@Override
	public void paintDropLine(XTable table, Graphics2D g, int dropTargetIndex) {
		int stroke = 2;
		int ovalsize = 6;
		g.setColor(getDropColor());
		g.setStroke(new BasicStroke(stroke));

		// Orientation 1: the drop line lies between rows
		if (table.getDragOrientation() == XTable.COLUMN_AXIS) {
			// The line sits at the target row's top edge, moved up by the after-offset. It starts
			// at x = 6 so the 6 px dot marks its left end.
			int cursorYPos = table.getCellLocation(dropTargetIndex, 0).y - getHorizontalOffsetAfter();
			g.drawLine(ovalsize, cursorYPos, table.getWidth(), cursorYPos);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.fillOval(0, cursorYPos - ovalsize / 2, ovalsize, ovalsize);
		} else {
			// Otherwise the line is vertical at the target column's left edge, with the dot at its
			// top.
			int cursorXPos = table.getCellLocation(0, dropTargetIndex).x - getVerticalOffsetAfter();
			g.drawLine(cursorXPos, ovalsize, cursorXPos, table.getHeight());
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.fillOval(cursorXPos - ovalsize / 2, 0, ovalsize, ovalsize);
		}
	}

	@Override
	public void paintDropTooltip(XTable table, Graphics2D g, int dropTargetIndex, Point mousePoint, String text) {
		Point bubblePoint = new Point(mousePoint);
		bubblePoint.translate(10, 10);
		g.setFont(g.getFont().deriveFont(Font.BOLD, 11));
		int offset = 20;

		int stringwidth = g.getFontMetrics().stringWidth(text);
		int stringheight = g.getFontMetrics().getHeight();
		int stringoberlaenge = g.getFontMetrics().getAscent();
		int shadowBorderWidth = 1;

		// The bubble is centred 30 px right of the mouse: mouse x 50 and text width 80 gives
		// 20+60-40 = 40. It never starts left of x = 10.
		int xpos = offset + bubblePoint.x - stringwidth / 2;

		if (xpos < 10) xpos = 10;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);    // ANTIALIAS TEXT


		// Draw shadow (transparent)
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
		g.setColor(Color.black);

		// The shadow is one pixel larger on every side than the bubble, at 20% opacity.
		g.fillRoundRect(xpos - 5 - shadowBorderWidth, bubblePoint.y - stringoberlaenge - shadowBorderWidth, stringwidth + 10 + 2 * shadowBorderWidth, stringheight + 2 * shadowBorderWidth, 20 + 2 * shadowBorderWidth, 20 + 2 * shadowBorderWidth);

		// Draw bubble
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
		g.setColor(getDropColor());
		// The top is the baseline minus ascent, so text drawn at bubblePoint.y fits inside.
		g.fillRoundRect(xpos - 5, bubblePoint.y - stringoberlaenge, stringwidth + 10, stringheight, 20, 20);


		// Draw text
		g.setColor(Color.white);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

		g.drawString(text, xpos, bubblePoint.y);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

	}

	@Override
	public void paintEmptyRows(XTable table, Graphics2D g) 
	{
		
		// Filler stripes are painted only with zebra striping on.
		if (!zebraStriping) return;
		
		int endOfLastRow = 0;
		int rowCount = table.getModel().getRowCount();
		int colCount = table.getModel().getColCount();
		int lastRowHeight = 10; // Default value, not important
		// Stripe parity continues from the row after the last real row.
		int currentRow = rowCount;
		
		// With no rows, filling starts at y = 0 with 10 px rows. With no columns nothing is drawn
		// but the loop still runs.
		if (rowCount > 0 && colCount > 0)  
		{
			endOfLastRow = (int) table.getCellBounds(rowCount-1, 0).getMaxY();
			// Every filler row copies the last real row's height.
			lastRowHeight = table.getModel().getRowHeight(rowCount-1);
		}
		
		while (endOfLastRow < table.getHeight()) 
		{
			// Each stripe follows a gap of one grid thickness. A last row ending at 60, thickness
			// 1 and height 20 gives stripes at 61 and 82. The loop ends only if thickness plus
			// height is positive.
			endOfLastRow += getHorizontalThickness();
			g.setColor(getRowBackground(currentRow));
			for (int c = 0; c < colCount; c++) 
			{
				g.fillRect(table.getColumnPosition(c), endOfLastRow, table.getModel().getColWidth(c), lastRowHeight);
			}

			currentRow++;
			endOfLastRow += lastRowHeight;
		}
	}

}
