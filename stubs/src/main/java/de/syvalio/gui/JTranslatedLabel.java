// Small replacement for the missing framework class: a label showing the translation of a key.
package de.syvalio.gui;

import de.syvalio.gui.translation.Translator;

import javax.swing.JLabel;

public class JTranslatedLabel extends JLabel {

	public JTranslatedLabel(String key) {
		super(Translator.translate(key));
	}

	/**
	 * A form label: the translated text followed by a colon.
	 */
	public static class Colon extends JTranslatedLabel {

		public Colon(String key) {
			super(key);
			setText(getText() + ":");
		}
	}
}
