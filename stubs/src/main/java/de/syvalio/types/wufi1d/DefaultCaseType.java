// Small replacement for the missing framework class: what every case offers (name, colour, start date, component, climate).
package de.syvalio.types.wufi1d;

import java.awt.Color;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.StringProperty;

public interface DefaultCaseType<S extends ScalarType, M extends MaterialType<S>, L extends LayerType<S, M>, C extends ComponentType<S, M, L>> {

	StringProperty nameProperty();

	String getName();

	void setName(String name);

	ObjectProperty<Color> colorProperty();

	Color getColor();

	void setColor(Color color);

	/**
	 * In the form of Formats.getDateFormat(); null or empty means no start date.
	 */
	StringProperty startDateProperty();

	String getStartDate();

	void setStartDate(String startDate);

	C getComponent();

	void setComponent(C component);

	ClimateData getData();
}
