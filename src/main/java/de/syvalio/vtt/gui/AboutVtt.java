/*
 * About dialog for the application: hands the shared Version to DefaultAbout, supplies the author
 * line and a top offset, and loads its picture from MainVtt's class resources.
 */
package de.syvalio.vtt.gui;

import de.syvalio.post.gui.DefaultAbout;

import java.net.URL;

import javax.swing.ImageIcon;

public class AboutVtt extends DefaultAbout {
	private static final long serialVersionUID = -7120007479168992009L;
	
	@Override
	protected ImageIcon getIcon() {
		ImageIcon icon = null;
		
		String imgName = "res/background.png";
		// The relative path resolves against MainVtt's package; if the resource is absent, the
		// icon stays null.
		URL imgURL = MainVtt.class.getResource(imgName);
		if (imgURL != null) {
			icon = new ImageIcon(imgURL);
		}
		
		return icon;
	}
	
	@Override
	public String getAuthors() {
		return "A. Author, B. Author, C. Author, D. Author, E. Author, F. Author";
	}
	
	
	public AboutVtt() {
		super(Version.getInstance());
	}
	
	
	@Override
	protected int getOffsetTop() {
		return 10;
	}
}
