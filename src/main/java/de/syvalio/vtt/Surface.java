/*
 * Lists surface presets with an integer quality of 0, 1 or 2, returned as a double through
 * ISurface. The label depends on the material being described: Material.Natural constants get the
 * first key, and every other material gets the second. parse() reverses quality by exact match.
 * Editable holds a user-entered quality in a JavaFX property and borrows USER_DEFINED's labels.
 */
package de.syvalio.vtt;

import de.syvalio.gui.translation.Translatable;
import de.syvalio.gui.translation.TranslationKey;
import de.syvalio.gui.translation.Translator;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum Surface implements ISurface {
	PLANED("natural.planed", "material.cleaned", 0),
	ROUGH("natural.rough", "material.soiled", 1),
	USER_DEFINED("user.defined", "user.defined", 2);

	private final int quality;
	private final Translatable naturalMaterialDescription;
	private final TranslationKey otherMaterialDescription;

	Surface(String naturalMaterialDescription, String otherMaterialDescription, int quality) {
		this.naturalMaterialDescription = new TranslationKey(naturalMaterialDescription);
		this.otherMaterialDescription = new TranslationKey(otherMaterialDescription);
		this.quality = quality;
	}

	@Override
	public double quality() {
		return quality;
	}

	@Override
	public String translate(Material material) {
		return Translator.translate(translatable(material));
	}

	/**
	 * instanceof is false for Ashrae constants, Other constants and null alike, so all of them
	 * receive the second description.
	 */
	@Override
	public Translatable translatable(Material material) {
		return material instanceof Material.Natural ? naturalMaterialDescription : otherMaterialDescription;
	}

	@Override
	public boolean isUserDefined() {
		return USER_DEFINED == this;
	}

	/**
	 * parse(1.0) returns ROUGH; parse(0.5) matches nothing and returns USER_DEFINED, the same
	 * result as parse(2.0).
	 */
	public static Surface parse(double quality) {
		for (Surface surface : values()) {
			if (quality == surface.quality)
				return surface;
		}
		return USER_DEFINED;
	}

	public static class Editable implements ISurface {
		/**
		 * Defaults to 2, USER_DEFINED's quality, when built without an argument.
		 */
		private final DoubleProperty value = new SimpleDoubleProperty(Surface.USER_DEFINED.quality);

		public Editable() {
		}

		public Editable(double value) {
			this.value.set(value);
		}

		@Override
		public boolean isUserDefined() {
			return true;
		}

		public DoubleProperty valueProperty() {
			return value;
		}

		@Override
		public double quality() {
			return value.get();
		}

		public void quality(double value) {
			this.value.set(value);
		}

		@Override
		public Translatable translatable(Material material) {
			return Surface.USER_DEFINED.translatable(material);
		}

		@Override
		public String translate(Material material) {
			return Surface.USER_DEFINED.translate(material);
		}
	}
}
