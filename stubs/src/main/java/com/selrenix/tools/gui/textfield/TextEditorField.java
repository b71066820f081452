/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry): the text field
 * that cell editors use.
 */
package com.selrenix.tools.gui.textfield;

import javax.swing.JTextField;

public class TextEditorField extends JTextField {
	private static final long serialVersionUID = 1L;
}
