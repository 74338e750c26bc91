// Small replacement for the missing framework class: a number format with '.' as decimal point and E-notation.
package de.syvalio.gui.translation.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Independent of the default locale. Parses plain decimals and E-notation ("-3.5", "1.2E-3").
 * Formats plain decimals (up to getMaximumFractionDigits() places), with E-notation for
 * magnitudes from 1E6 on or below 1E-3, or always when made with {@code scientific} true.
 */
public class DecimalScientificFormat extends NumberFormat {

	private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.ROOT);

	private final boolean scientific;

	public DecimalScientificFormat() {
		this(false);
	}

	public DecimalScientificFormat(boolean scientific) {
		this.scientific = scientific;
		setGroupingUsed(false);
	}

	@Override
	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
		double abs = Math.abs(number);
		boolean useE = scientific || (abs != 0 && (abs >= 1E6 || abs < 1E-3) && Double.isFinite(number));
		DecimalFormat f = new DecimalFormat(useE ? "0.###E0" : "0", SYMBOLS);
		if (!useE) {
			f.setMaximumFractionDigits(getMaximumFractionDigits());
			f.setMinimumFractionDigits(getMinimumFractionDigits());
		}
		return f.format(number, toAppendTo, pos);
	}

	@Override
	public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
		return format((double) number, toAppendTo, pos);
	}

	@Override
	public Number parse(String source, ParsePosition parsePosition) {
		DecimalFormat f = new DecimalFormat("0", SYMBOLS);
		f.setGroupingUsed(false);
		return f.parse(source, parsePosition);
	}
}
