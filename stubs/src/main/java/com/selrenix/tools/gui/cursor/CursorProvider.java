/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry): the type of a
 * component that supplies its own cursor. Nothing calls through it here.
 */
package com.selrenix.tools.gui.cursor;

public interface CursorProvider {
}
