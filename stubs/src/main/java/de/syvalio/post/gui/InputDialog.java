// Small replacement for the missing framework class: the panel that shows a case's input.
package de.syvalio.post.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class InputDialog extends JPanel {
	private static final long serialVersionUID = 1L;

	public InputDialog() {
	}

	protected InputDialog(LayoutManager layout) {
		super(layout);
	}
}
