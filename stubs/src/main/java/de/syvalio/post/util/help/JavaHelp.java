// Small replacement for the missing framework class: opens the JavaHelp viewer of the application's help set.
package de.syvalio.post.util.help;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.AbstractButton;

public final class JavaHelp {

	private static String helpSetName;
	private static HelpBroker broker;

	private JavaHelp() {
	}

	/**
	 * @param name the help set's base name on the class path, e.g. "help/WUFIVtt" for help/WUFIVtt.hs
	 */
	public static void setHelpSet(String name) {
		helpSetName = name;
		broker = null;
	}

	public static void enableHelpButton(AbstractButton button, String helpId) {
		button.addActionListener(e -> setCurrentID(helpId, true));
	}

	/**
	 * Moves the viewer to the page of the id; shows the viewer when show is true.
	 */
	public static void setCurrentID(String helpId, boolean show) {
		if (broker == null) {
			ClassLoader loader = JavaHelp.class.getClassLoader();
			URL url = HelpSet.findHelpSet(loader, helpSetName);
			try {
				broker = new HelpSet(loader, url).createHelpBroker();
			} catch (HelpSetException e) {
				throw new IllegalStateException("help set " + helpSetName + " cannot be read", e);
			}
		}
		broker.setCurrentID(helpId);
		if (show) {
			broker.setDisplayed(true);
		}
	}
}
