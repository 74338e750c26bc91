// Small replacement for the missing framework class: icons from the Font Awesome font.
package de.syvalio.post.gui.util;

import javax.swing.Icon;

import jiconfont.IconCode;
import jiconfont.icons.FontAwesome;
import jiconfont.swing.IconFontSwing;

public final class GuiUtil {

	static {
		IconFontSwing.register(FontAwesome.getIconFont());
	}

	private GuiUtil() {
	}

	/** A menu-sized icon of a Font Awesome code. */
	public static Icon fromIconCode(IconCode code) {
		return IconFontSwing.buildIcon(code, 16f);
	}
}
