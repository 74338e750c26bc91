// Small replacement for the missing framework class: the exposition classes; their ids are stored in the settings.
package de.syvalio.post.data;

import org.jetbrains.annotations.Nullable;

public enum SignalModel implements ExpositionClass {
	NONE(0, "None"),
	INTERIOR(1, "Interior"),
	OTHER(2, "Other"),
	ASHRAE(3, "ASHRAE");

	private final int id;
	private final String text;

	SignalModel(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int id() {
		return id;
	}

	public static SignalModel of(int id, SignalModel fallback) {
		for (SignalModel m : values()) {
			if (m.id == id) {
				return m;
			}
		}
		return fallback;
	}

	/**
	 * fallback for null, a non-number or an unknown id.
	 */
	public static SignalModel ofIdString(@Nullable String idString, SignalModel fallback) {
		try {
			return idString == null ? fallback : of(Integer.parseInt(idString.trim()), fallback);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	@Override
	public String toString() {
		return text;
	}
}
