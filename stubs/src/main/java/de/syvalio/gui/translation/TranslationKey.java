// Small replacement for the missing framework class: an unchanging bundle key.
package de.syvalio.gui.translation;

public class TranslationKey implements Translatable {

	private final String key;

	public TranslationKey(String key) {
		this.key = key;
	}

	@Override
	public String translate() {
		return Translator.translate(key);
	}
}
