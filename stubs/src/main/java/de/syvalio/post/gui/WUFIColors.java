// Small replacement for the missing framework class: the colours of the climate curves.
package de.syvalio.post.gui;

import java.awt.Color;

public final class WUFIColors {
	public static final Color TEMP_COLOR = new Color(204, 0, 0);
	public static final Color RH_COLOR = new Color(0, 153, 0);

	private WUFIColors() {
	}
}
