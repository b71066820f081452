package com.selrenix.xtable.xtable.renderer;

import com.selrenix.tools.TextUtils;
import com.selrenix.tools.gui.ColorUtils;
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

public class HeaderRenderer {

	
	
	
    /**
     * Sets the insets property.
     *
     * @param textInsets The insets to set.
     *
     * @see #getInsets()
     */
    public void setInsets(Insets textInsets) {
        this.insets = textInsets;
    }


    public Insets getInsets() {
        return insets;
    }

    /**
     * The text insets used by the renderer.
     */
    protected Insets insets = new Insets(2, 2, 2, 2);
	protected Font font = UIManager.getDefaults().getFont("Table.font");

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
     * Gets the font property.
     *
     * @see #setFont(Font)
     */
    public Font getFont() {
        return font;
    }

    public void drawText(XTable table, Graphics g1,Object argValue, int modelRow,
						 int modelCol, int argWidth, int argHeight)
	{
		drawText(table,g1,argValue,modelRow,modelCol,argWidth,argHeight,Color.black);
	}

	public void drawText(XTable table, Graphics g1, Object argValue,
						 int modelRow, int modelCol, int argWidth, int argHeight,Color textcolor)
	{
		// Null and non-String values draw nothing.
		if (argValue == null)
			return;

		if (argValue instanceof String)
		{
			String itsText = (String)argValue;

			// Set font
			g1.setFont(font);

			// Check length of text, and cut if needed
			FontMetrics fm = g1.getFontMetrics();
			int stringwidth = fm.stringWidth(itsText);
			// The text is clipped to the cell width minus the left and right insets.
			itsText = TextUtils.clipText(itsText, fm, argWidth - insets.left-insets.right);
			stringwidth = fm.stringWidth(itsText);
			// Compute xPosition and yPosition
			int xPosition = insets.left + (argWidth - insets.left - insets.right - stringwidth)/2;
			// Centres within the inset-reduced width, e.g. 2 + (100-2-2-40)/2 = 30. The baseline
			// centres the text box vertically: height 20, font height 14, ascent 11 gives 3+11 =
			// 14.
			int yPosition = (argHeight - fm.getHeight()) / 2 + fm.getAscent();

			// Draw it
			g1.setColor(textcolor);
			g1.drawString(itsText, xPosition, yPosition);
		}
	}
	public void drawHeaderCell(XTable table, Graphics g1,Object argValue, int modelRow, int modelCol,
							   int argWidth, int argHeight) {
		Graphics2D g = (Graphics2D)g1;
		// The last column by model index gets no right-hand separator.
		boolean lastCol = modelCol == table.getModel().getColCount() - 1;

		// Background
		// Lines: 153, 192, 190
		g.setStroke(new BasicStroke((float)0.8));
		// Forces opaque painting whatever composite earlier drawing left on g.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1F));
		g.setColor(ColorUtils.gray(230));
		g.fillRect(0,0,argWidth, argHeight);
		{
			g.setColor(ColorUtils.gray(153));
			g.drawLine(0,0,argWidth-1,0);
			g.setColor(ColorUtils.gray(192));
			g.drawLine(0,argHeight-1,argWidth-1,argHeight-1);

			if (!lastCol)
			{
				g.setColor(ColorUtils.gray(190));
				// The separator stops 2 px short of the top and bottom edge lines.
				g.drawLine(argWidth-1,2,argWidth-1,argHeight-3);
			}

		}
	}
}
