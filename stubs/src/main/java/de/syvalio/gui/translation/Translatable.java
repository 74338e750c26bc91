// Small replacement for the missing framework class: something that has a translated text.
package de.syvalio.gui.translation;

public interface Translatable {

	String translate();
}
