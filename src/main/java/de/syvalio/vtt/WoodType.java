/*
 * Maps the numeric wood-type codes 0, 1 and 2 to enum constants that carry a translation key, and
 * lets a caller hold any other number as a user-defined code. parse turns a stored double back
 * into a constant by exact comparison and falls back to USER_DEFINED when nothing matches.
 * Editable keeps such a number in a JavaFX DoubleProperty and borrows USER_DEFINED's label, so
 * both kinds answer value, translatable and isUserDefined through IWoodType.
 */
package de.syvalio.vtt;

import de.syvalio.gui.translation.Translatable;
import de.syvalio.gui.translation.TranslationKey;
import de.syvalio.gui.translation.Translator;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

import javax.xml.bind.annotation.XmlEnum;

/**
 * WUFI-VTT wood types
 */
@XmlEnum
public enum WoodType implements IWoodType {
	SOFT		("wood.soft", 0),
	HARD		("wood.hard", 1),
	
	/**
	 * Unknown values will always map to {@link #USER_DEFINED}!
	 * Use {@link Editable} to hold a custom value.
	 */
	USER_DEFINED("user.defined", 2);
	
	
	private final int value;
	private final Translatable translatable;
	
	WoodType(String description, int value) {
		translatable = new TranslationKey(description);
		this.value = value;
	}
	
	@Override
	public double value() {
		return value;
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
	
	
	/**
	 * Compares with ==, so 1.0 gives HARD, while 1.5 or NaN give USER_DEFINED; the custom number
	 * is lost here unless it is kept in an Editable.
	 */
	public static WoodType parse(double value) {
		for (WoodType type : WoodType.values()) {
			if (value == type.value) {
				return type;
			}
		}
		return USER_DEFINED;
	}
	
	
	public static class Editable implements IWoodType {
		private final DoubleProperty value;
		
		public Editable() {
			this.value = new SimpleDoubleProperty(USER_DEFINED.value);
		}
		
		/**
		 * The property starts at USER_DEFINED's code 2 and is then overwritten, so it ends up
		 * holding exactly the argument.
		 */
		public Editable(double value) {
			this.value = new SimpleDoubleProperty(USER_DEFINED.value);
			this.value.set(value);
		}
		
		
		@Override
		public boolean isUserDefined() {
			// Reports true for any held number, even 0, which is the code of SOFT.
			return true;
		}
		
		
		public DoubleProperty valueProperty() {
			return value;
		}
		
		@Override
		public double value() {
			return value.get();
		}
		
		public void value(double value) {
			this.value.set(value);
		}
		
		
		@Override
		public Translatable translatable() {
			return USER_DEFINED.translatable();
		}
		
		public String translate() {
			return USER_DEFINED.translate();
		}
	}
}
