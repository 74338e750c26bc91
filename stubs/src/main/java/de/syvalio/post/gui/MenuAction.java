// Small replacement for the missing framework class: a menu action with a translated name and an icon.
package de.syvalio.post.gui;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import de.syvalio.gui.translation.Translator;

public abstract class MenuAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public MenuAction(String translationKey, Icon icon) {
		super(Translator.translate(translationKey), icon);
	}

	public void setAccelerator(KeyStroke keyStroke) {
		putValue(ACCELERATOR_KEY, keyStroke);
	}
}
