// Small replacement for the missing framework class: a field for a decimal number within a range.
package de.syvalio.gui;

import java.text.NumberFormat;

public class FormattedDecimalField extends FormattedNumberField<Double> {

	public FormattedDecimalField(double minimum, double maximum, double value) {
		super(Number::doubleValue, minimum, maximum, NumberFormat.getNumberInstance(), value);
	}
}
