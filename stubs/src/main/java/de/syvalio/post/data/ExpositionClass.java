// Small replacement for the missing framework class: the exposition class that picks the signal-light limits.
package de.syvalio.post.data;

import de.syvalio.gui.translation.Translator;

public interface ExpositionClass {

	static String translationKey() {
		return "exposition.class";
	}

	static String translation() {
		return Translator.translate(translationKey());
	}
}
