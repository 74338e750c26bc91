// Small replacement for the missing framework class: the About box with image, name, version and authors.
package de.syvalio.post.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class DefaultAbout extends JDialog {
	private static final long serialVersionUID = 1L;

	protected DefaultAbout(DefaultVersion version) {
		setTitle("About " + version.getName());
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		ImageIcon icon = getIcon();
		Image image = icon == null ? null : icon.getImage();
		String[] lines = { version.getName(), "Version " + version.getVersion(), "", getAuthors() };
		JPanel picture = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (image != null) {
					g.drawImage(image, 0, 0, this);
				}
				g.setFont(getFont().deriveFont(Font.BOLD));
				int y = getOffsetTop() + g.getFontMetrics().getAscent();
				for (String line : lines) {
					g.drawString(line, 10, y);
					y += g.getFontMetrics().getHeight();
					g.setFont(getFont());
				}
			}
		};
		int width = Math.max(420, picture.getFontMetrics(picture.getFont()).stringWidth(getAuthors()) + 20);
		picture.setPreferredSize(image == null ? new Dimension(width, 160)
				: new Dimension(Math.max(width, icon.getIconWidth()), icon.getIconHeight()));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		add(picture, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
	}

	protected abstract ImageIcon getIcon();

	public abstract String getAuthors();

	protected abstract int getOffsetTop();
}
