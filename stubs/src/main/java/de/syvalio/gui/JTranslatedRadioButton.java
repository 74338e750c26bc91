// Small replacement for the missing framework class: a radio button showing a translated text.
package de.syvalio.gui;

import de.syvalio.gui.translation.Translatable;
import de.syvalio.gui.translation.Translator;

import javax.swing.JRadioButton;

public class JTranslatedRadioButton extends JRadioButton {

	public JTranslatedRadioButton(Translatable translatable) {
		super(Translator.translate(translatable));
	}

	/**
	 * Swaps the text at once, e.g. when the surface labels change with the material.
	 */
	public void setTranslatable(Translatable translatable) {
		setText(Translator.translate(translatable));
	}
}
