// Small replacement for the missing framework class: a text field for a number within a range.
package de.syvalio.gui;

import de.syvalio.gui.validator.Validatable;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JFormattedTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * The value is committed on Enter or when the focus leaves; text that does not parse or lies out
 * of range is reverted, so the "value" property only ever holds a Number of type T.
 */
public class FormattedNumberField<T extends Number> extends JFormattedTextField implements Validatable {

	private final Function<Number, T> type;
	private final T minimum;
	private final T maximum;
	private NumberFormat format;
	private boolean validated;
	private final List<Consumer<Boolean>> listeners = new ArrayList<>();

	/**
	 * @param type converts a parsed number to T
	 * @param minimum lowest allowed value, or null for none
	 * @param maximum highest allowed value, or null for none
	 */
	public FormattedNumberField(Function<Number, T> type, T minimum, T maximum, NumberFormat format, T value) {
		this.type = type;
		this.minimum = minimum;
		this.maximum = maximum;
		this.format = format;
		setFormatterFactory(new DefaultFormatterFactory(new Formatter()));
		setValue(value);
		validated = parse(getText()) != null;
		getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateValidity();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateValidity();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	public void setNumberFormat(NumberFormat format) {
		this.format = format;
		// shows the value again in the new format
		setValue(getValue());
	}

	/**
	 * @return the number of the whole text, or null if it does not parse or is out of range
	 */
	private T parse(String text) {
		ParsePosition position = new ParsePosition(0);
		Number number = format.parse(text.trim(), position);
		if (number == null || position.getIndex() != text.trim().length()) return null;
		double d = number.doubleValue();
		if (Double.isNaN(d)
				|| minimum != null && d < minimum.doubleValue()
				|| maximum != null && d > maximum.doubleValue()) return null;
		return type.apply(number);
	}

	private void updateValidity() {
		boolean valid = parse(getText()) != null;
		if (valid != validated) {
			validated = valid;
			listeners.forEach(l -> l.accept(valid));
		}
	}

	@Override
	public boolean isValidated() {
		return validated;
	}

	@Override
	public void addValidationListener(Consumer<Boolean> listener) {
		listeners.add(listener);
	}

	private class Formatter extends DefaultFormatter {

		Formatter() {
			setOverwriteMode(false);
		}

		@Override
		public Object stringToValue(String text) throws ParseException {
			T value = parse(text);
			if (value == null) throw new ParseException(text, 0);
			return value;
		}

		@Override
		public String valueToString(Object value) {
			return value == null ? "" : format.format(value);
		}
	}
}
