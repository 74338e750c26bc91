// Small replacement for the missing framework class: a tabbed pane whose tab titles are keys.
package de.syvalio.gui;

import de.syvalio.gui.translation.Translator;

import java.awt.Component;

import javax.swing.JTabbedPane;

public class JTranslatedTabbedPane extends JTabbedPane {

	@Override
	public void addTab(String key, Component component) {
		super.addTab(Translator.translate(key), component);
	}
}
