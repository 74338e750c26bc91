// Small replacement for the missing framework class: a combo box whose width follows a prototype item.
package de.syvalio.gui;

import javax.swing.JComboBox;

public class WideComboBox<E> extends JComboBox<E> {

	/**
	 * @param prototype gives the preferred width, so boxes with different items are equally wide
	 */
	public WideComboBox(E[] items, boolean editable, E prototype) {
		super(items);
		setEditable(editable);
		setPrototypeDisplayValue(prototype);
	}
}
