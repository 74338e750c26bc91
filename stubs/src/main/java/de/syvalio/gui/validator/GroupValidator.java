// Small replacement for the missing framework class: valid only while all its members are valid.
package de.syvalio.gui.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class GroupValidator {

	private final Validatable[] members;
	private final List<Consumer<Boolean>> listeners = new ArrayList<>();
	private boolean validated;

	public GroupValidator(Validatable... members) {
		this.members = members;
		validated = allValid();
		for (Validatable member : members) {
			member.addValidationListener(valid -> update());
		}
	}

	private boolean allValid() {
		return Stream.of(members).allMatch(Validatable::isValidated);
	}

	private void update() {
		boolean valid = allValid();
		if (valid != validated) {
			validated = valid;
			listeners.forEach(l -> l.accept(valid));
		}
	}

	/**
	 * The listener gets the group's validity whenever it changes.
	 */
	public void addValidationListener(Consumer<Boolean> listener) {
		listeners.add(listener);
	}

	public boolean isValidated() {
		return validated;
	}
}
