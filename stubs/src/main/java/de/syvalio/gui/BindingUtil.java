// Small replacement for the missing framework class: binds Swing widgets to JavaFX properties.
package de.syvalio.gui;

import javafx.beans.property.IntegerProperty;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

public final class BindingUtil {

	private BindingUtil() {
	}

	/**
	 * Starts the slider at the property's value. The slider writes the property only when it is
	 * not adjusting, so dragging sets the property once on release; changes of the property reach
	 * the slider on the Swing thread. Equal values fire nothing, so the two do not loop.
	 */
	public static void bindBidirectional(JSlider slider, IntegerProperty property) {
		slider.setValue(property.get());
		slider.addChangeListener(e -> {
			if (!slider.getValueIsAdjusting()) property.set(slider.getValue());
		});
		property.addListener((observable, oldValue, newValue) -> {
			if (SwingUtilities.isEventDispatchThread()) {
				slider.setValue(newValue.intValue());
			} else {
				SwingUtilities.invokeLater(() -> slider.setValue(newValue.intValue()));
			}
		});
	}
}
