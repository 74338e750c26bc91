// Small replacement for the missing framework class: a titled border whose title is a key.
package de.syvalio.gui;

import de.syvalio.gui.translation.Translator;

import javax.swing.border.TitledBorder;

public class TranslatedTitledBorder extends TitledBorder {

	public TranslatedTitledBorder(String key) {
		super(Translator.translate(key));
	}
}
