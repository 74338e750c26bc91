/*
 * Enumerates the fixed material-class presets, each with a decline factor and two translation
 * keys: the label key and that key plus ".tooltip". parse() maps a stored number back to the
 * preset whose decline equals it exactly. Editable holds a user-typed decline in a JavaFX property
 * and is labelled like USER_DEFINED.
 */
package de.syvalio.vtt;

import de.syvalio.gui.translation.Translatable;
import de.syvalio.gui.translation.TranslationKey;
import de.syvalio.gui.translation.Translator;

import java.util.Objects;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum MaterialClass implements IMaterialClass {
	SIGNIFICANT("materialClass.significant", 1.0),
	RELEVANT("materialClass.relevant", 0.5),
	LOW("materialClass.low", 0.25),
	ALMOST_NONE("materialClass.none", 0.1),
	USER_DEFINED("user.defined", 2.0);

	private final double decline;
	private final Translatable translatable;
	private final Translatable toolTip;

	MaterialClass(String description, double decline) {
		this.translatable = new TranslationKey(description);
		this.decline = decline;
		this.toolTip = new TranslationKey(description + ".tooltip");
	}

	@Override
	public double decline() {
		return decline;
	}

	public String translate() {
		return Translator.translate(translatable);
	}

	@Override
	public Translatable translatable() {
		return translatable;
	}

	@Override
	public boolean isUserDefined() {
		return USER_DEFINED == this;
	}

	public String toolTip() {
		return Translator.translate(toolTip);
	}

	@Override
	public String toString() {
		return translate();
	}

	/**
	 * Uses exact double comparison: parse(0.5) gives RELEVANT, while parse(0.3) falls through to
	 * USER_DEFINED, the same result parse(2.0) reaches by matching inside the loop.
	 */
	public static MaterialClass parse(double decline) {
		for (MaterialClass materialClass : values()) {
			if (decline == materialClass.decline)
				return materialClass;
		}
		return USER_DEFINED;
	}

	public static class Editable implements IMaterialClass {

		/**
		 * Starts at USER_DEFINED's decline of 2.0 when built without an argument.
		 */
		private final DoubleProperty value = new SimpleDoubleProperty(MaterialClass.USER_DEFINED.decline);

		public Editable() {
		}

		public Editable(double value) {
			this.value.set(value);
		}

		public DoubleProperty valueProperty() {
			return value;
		}

		@Override
		public double decline() {
			return value.get();
		}

		public void decline(double value) {
			this.value.set(value);
		}

		@Override
		public boolean isUserDefined() {
			return true;
		}

		@Override
		public Translatable translatable() {
			return MaterialClass.USER_DEFINED.translatable();
		}

		public String translate() {
			return MaterialClass.USER_DEFINED.translate();
		}

		/**
		 * Equal to any IMaterialClass with the same decline, compared as boxed Double, so an
		 * Editable at 1.0 equals SIGNIFICANT, while SIGNIFICANT.equals() on that Editable is false
		 * because enum constants compare by identity.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof IMaterialClass)) return false;
			IMaterialClass materialClass = (IMaterialClass) o;
			return Objects.equals(decline(), materialClass.decline());
		}

		@Override
		public int hashCode() {
			return Objects.hash(decline());
		}
	}
}
