// Small replacement for the missing framework class: names and units of the shown quantities.
package de.syvalio.unit;

public final class UnitDescriptions {

	public static final int NONE = 0;
	public static final int HOUR = 1;
	public static final int TEMPERATURE = 2;
	/**
	 * Shown as a fraction 0..1.
	 */
	public static final int RELATIVE_HUMIDITY = 3;

	private static final String[] NAMES = { "", "Time", "Temperature", "Relative humidity" };
	private static final String[] UNITS = { "[-]", "[h]", "[°C]", "[-]" };

	private UnitDescriptions() {
	}

	/**
	 * The legend name of a series, e.g. "Temperature".
	 */
	public static String name(int unit) {
		return NAMES[unit];
	}

	public static String unit(int unit) {
		return UNITS[unit];
	}

	/**
	 * An axis caption, e.g. "Temperature [°C]".
	 */
	public static String full(int unit) {
		return unit == NONE ? UNITS[NONE] : NAMES[unit] + " " + UNITS[unit];
	}
}
