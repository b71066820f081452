/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry): the type of a
 * view component. Nothing calls through it here.
 */
package com.selrenix.tools.gui.view;

public interface ViewComponent {
}
