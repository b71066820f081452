/*
 * Plain data holder that SpanCalculator.buildPositionCache fills with row and column pixel offsets
 * and with span insets for each view cell.
 */
package com.selrenix.xtable.xtable;

import java.awt.Insets;

public class PositionCache{
	
	/** Liste mit den Y-Koordinaten der X-Table. Belegt ab Index 0
	 * unabhaengig vom Scrolling
	 * size = letzte Zeile + 1*/
	
	public int[] rowOffsets;

	/** Liste mit den X-Koordinaten der X-Table. Belegt ab Index 0
	 * unabhaengig vom Scrolling
	 * size = letzte Spalte + 1*/
	
	public int[] colOffsets;
	
	/** View-Zellen-Position -> Span-Insets*/
	public Insets[][] spans;
	
	

	
}
