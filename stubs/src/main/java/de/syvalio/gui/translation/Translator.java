// Small replacement for the missing framework class: looks keys up in the application's bundle.
package de.syvalio.gui.translation;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Translator {

	private static ResourceBundle bundle;

	private Translator() {
	}

	/**
	 * The bundle's base name is the anchor class's name, e.g. GuiBundle.properties beside GuiBundle.
	 */
	public static void setBundle(Class<?> anchor, Locale locale) {
		Locale.setDefault(locale);
		bundle = ResourceBundle.getBundle(anchor.getName(), locale);
	}

	/**
	 * @return the text of the key, or the key itself when it is missing
	 */
	public static String translate(String key) {
		try {
			return bundle == null ? key : bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static String translate(Translatable t) {
		return t == null ? "" : t.translate();
	}
}
