/*
 * Links each material tab to a Material subclass, with the tab index equal to the constant's
 * position. Lookups by index or by material fall back to OTHER when nothing matches.
 */
package de.syvalio.vtt.gui;

import de.syvalio.vtt.Material;

import java.util.Arrays;

enum MaterialTab {
	// order defines the tab index
	NATURAL(Material.Natural.class),
	OTHER(Material.Other.class),
	ASHRAE(Material.Ashrae.class);
	
	
	private final static MaterialTab DEFAULT = OTHER;
	
	
	public static MaterialTab ofIndex(int index) {
		return Arrays.stream(values())
				.filter(mt -> mt.index() == index)
				.findFirst()
				.orElse(DEFAULT);
	}
	
	/**
	 * A null material passes no constant and yields OTHER; otherwise the first tab whose class
	 * equals the material's class or extends it wins.
	 */
	public static MaterialTab ofMaterial(Material material) {
		return Arrays.stream(values())
				.filter(mt -> material != null)
				.filter(mt -> material.getClass().isAssignableFrom(mt.clazz))
				.findFirst()
				.orElse(DEFAULT);
	}
	
	
	private final Class<? extends Material> clazz;
	
	
	private MaterialTab(Class<? extends Material> clazz) {
		this.clazz = clazz;
	}
	
	
	public int index() {
		return ordinal();
	}
}
