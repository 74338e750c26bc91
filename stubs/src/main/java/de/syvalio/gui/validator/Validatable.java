// Small replacement for the missing framework class: something whose input can be valid or not.
package de.syvalio.gui.validator;

import java.util.function.Consumer;

public interface Validatable {

	boolean isValidated();

	/**
	 * The listener gets the new validity whenever it changes.
	 */
	void addValidationListener(Consumer<Boolean> listener);
}
