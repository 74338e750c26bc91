// Small replacement for the missing framework class: the product's name and version.
package de.syvalio.post.gui;

public class DefaultVersion {

	private final String name;
	private final String version;

	protected DefaultVersion(String name, Class<? extends DefaultVersion> versionClass) {
		this.name = name;
		String v = versionClass.getPackage().getImplementationVersion();
		this.version = v == null ? "development" : v;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}
