// Small replacement for the missing framework class: builds number fields that share their settings.
package de.syvalio.gui;

import java.text.NumberFormat;
import java.util.function.Function;

/**
 * Keeps the maximum, format, disabled state and starting value; every build() makes a new field from
 * them, so one builder can make several alike fields.
 */
public class FieldBuilder<T extends Number> {

	private final Function<Number, T> type;
	private T maximum;
	private NumberFormat format = NumberFormat.getNumberInstance();
	private boolean disabled;
	private T value;

	private FieldBuilder(Function<Number, T> type) {
		this.type = type;
	}

	public static FieldBuilder<Double> createDouble() {
		return new FieldBuilder<>(Number::doubleValue);
	}

	public FieldBuilder<T> maximum(T maximum) {
		this.maximum = maximum;
		return this;
	}

	public FieldBuilder<T> format(NumberFormat format) {
		this.format = format;
		return this;
	}

	public FieldBuilder<T> disable() {
		disabled = true;
		return this;
	}

	public FieldBuilder<T> value(T value) {
		this.value = value;
		return this;
	}

	public FormattedNumberField<T> build() {
		FormattedNumberField<T> field = new FormattedNumberField<>(type, null, maximum, format, value);
		field.setEnabled(!disabled);
		return field;
	}
}
