// Small replacement for the missing framework class: a check box showing the translation of a key.
package de.syvalio.gui;

import de.syvalio.gui.translation.Translator;

import javax.swing.JCheckBox;

public class JTranslatedCheckbox extends JCheckBox {

	public JTranslatedCheckbox(String key) {
		super(Translator.translate(key));
	}
}
