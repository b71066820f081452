/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry): an icon that a
 * cell value may be, painted centred in its cell.
 */
package com.selrenix.tools.gui.icon;

import javax.swing.Icon;

public interface CellIcon extends Icon {
}
