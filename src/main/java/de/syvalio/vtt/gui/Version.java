/*
 * Eagerly created singleton that names the application and passes its own class to DefaultVersion;
 * the private constructor prevents other instances.
 */
package de.syvalio.vtt.gui;

import de.syvalio.post.gui.DefaultVersion;

public class Version extends DefaultVersion {
	private static final Version instance = new Version("WUFI Mould Index VTT", Version.class);
	
	
	public static Version getInstance() {
		return instance;
	}
	
	private Version(String name, Class<? extends DefaultVersion> versionClass) {
		super(name, versionClass);
	}
}
