/*
 * Paints a cell's String value centred in the cell box, clipped to the width left after padding.
 * It can also fill the cell with a flat background bordered by thin gray lines. render draws in
 * black through renderText. renderBackground is a separate call, so a caller that wants both must
 * paint the background first and then the text, because the fill covers the whole cell. Font and
 * padding are plain fields that are read on every paint.
 */
package com.selrenix.xtable.xtable.render;

import com.selrenix.tools.GraphicsTools;
import com.selrenix.tools.gui.ColorTools;
import com.selrenix.xtable.xtable.XTable;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.UIManager;

/**
 * Base renderer that draws a centered, clipped text into a cell and can paint a gray background
 * with separator lines.
 * <br/>
 * It is directly subclassable to draw something else (like an image instead of a text).
 */
public class TextCellRenderer {

   
	protected Insets padding = new Insets(2,2,2,2);
	public Font font = UIManager.getDefaults().getFont("Table.font");

	public void setFont(Font font) {
		this.font = font;
	}

	public void setPadding(Insets textInsets) {
		this.padding = textInsets;
	}
	public Insets getPadding() {
		return padding;
	}
	public Font getFont() {
		return font;
	}

	public void render(XTable table, Graphics g, Object argValue,
			int modelRow, int modelCol, int argWidth, int argHeight) {
		renderText(table, g, argValue, modelRow, modelCol, argWidth, argHeight, Color.black);
	}
	
	public void renderText(XTable table, Graphics g, Object argValue,
			int modelRow, int modelCol, int argWidth, int argHeight, Color textcolor) {
		// Values that are not Strings, including null, draw nothing.
		if (argValue != null && argValue instanceof String) {
			String itsText;
			itsText = (String) argValue;
			
			//This code place the string on the middle of the box
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics();
			int textWidth = fm.stringWidth(itsText);
			// The clipping width is the cell width minus the left and right padding. The width is
			// measured again on the clipped string so that centring uses the text that is actually
			// drawn.
			String toDrawStr = GraphicsTools.clipText(itsText, fm, argWidth - padding.left - padding.right);
			textWidth = fm.stringWidth(toDrawStr);
			
			// Example: a 100-pixel cell with 2-pixel side padding and a 40-pixel string gives 2 +
			// (100 - 4 - 40) / 2 = 30.
			int xPosition = padding.left + (argWidth - padding.left - padding.right - textWidth) / 2;
			// Computes a baseline that centres the line vertically. For example, cell height 20,
			// font height 14 and ascent 11 give (20 - 14) / 2 + 11 = 14.
			int yPosition = (argHeight - fm.getHeight()) / 2 + fm.getAscent();

			g.setColor(textcolor);
			g.drawString(toDrawStr, xPosition, yPosition);
		}
	}
	
	
	public static final Color BACKGROUND_COLOR = ColorTools.gray(255);
	/**
	 * Fills the cell opaquely, then draws a darker top line and a lighter bottom line. In every
	 * column except the model's last, it also draws a vertical separator at the right edge, inset
	 * 2 pixels from the top and bottom.
	 */
	public void renderBackground(XTable table, Graphics g, Object argValue,
			int modelRow, int modelCol, int argWidth, int argHeight) {
		Graphics2D g2 = (Graphics2D) g;
		// The stroke and composite stay set on the passed Graphics after this method returns.
		g2.setStroke(new BasicStroke(0.8f));
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		
		g2.setColor(BACKGROUND_COLOR);
		g2.fillRect(0, 0, argWidth, argHeight);

		g2.setColor(ColorTools.gray(153));
		g2.drawLine(0, 0, argWidth - 1, 0);

		g2.setColor(ColorTools.gray(192));
		g2.drawLine(0, argHeight - 1, argWidth - 1, argHeight - 1);

		// Disegna linea di separazione delle colonne
		if (modelCol != table.getModel().getColumnCount() - 1) {
			g2.setColor(ColorTools.gray(190));
			g2.drawLine(argWidth - 1, 2, argWidth - 1, argHeight - 3);
		}
	}
}
