// Small replacement for the missing framework class: a case with name, colour, start date, component and climate.
package de.syvalio.types.wufi1d;

import java.awt.Color;
import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "CaseType", propOrder = { "name", "color", "startDate", "component", "data" })
public class CaseType implements DefaultCaseType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>, ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>>> {

	private final StringProperty name = new SimpleStringProperty();
	private final ObjectProperty<Color> color = new SimpleObjectProperty<>();
	private final StringProperty startDate = new SimpleStringProperty();
	private ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>> component;
	private final ClimateData data = new ClimateData();

	public CaseType() {
	}

	/**
	 * Deep copy: the copy has its own climate list and records. Calls no overridable method of this
	 * object.
	 */
	public CaseType(DefaultCaseType<?, ?, ?, ?> other) {
		name.set(other.getName());
		color.set(other.getColor());
		startDate.set(other.getStartDate());
		// components hold no state, so a new one is a full copy
		component = other.getComponent() == null ? null : new ComponentType<>();
		other.getData().observableItems().forEach(r -> data.observableItems().add(new ClimateDataType(r)));
	}

	@Override
	public StringProperty nameProperty() {
		return name;
	}

	@Override
	@XmlElement(name = "name")
	public String getName() {
		return name.get();
	}

	@Override
	public void setName(String name) {
		this.name.set(name);
	}

	@Override
	public ObjectProperty<Color> colorProperty() {
		return color;
	}

	@Override
	@XmlElement(name = "color")
	@XmlJavaTypeAdapter(ColorAdapter.class)
	public Color getColor() {
		return color.get();
	}

	@Override
	public void setColor(Color color) {
		this.color.set(color);
	}

	@Override
	public StringProperty startDateProperty() {
		return startDate;
	}

	@Override
	@XmlElement(name = "startDate")
	public String getStartDate() {
		return startDate.get();
	}

	@Override
	public void setStartDate(String startDate) {
		this.startDate.set(startDate);
	}

	@Override
	@XmlElement(name = "component")
	public ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>> getComponent() {
		return component;
	}

	@Override
	public void setComponent(ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>> component) {
		this.component = component;
	}

	@Override
	@XmlElement(name = "climate")
	public ClimateData getData() {
		return data;
	}

	/**
	 * JAXB hands in the read holder; its records go into this case's own list, which may be bound.
	 */
	@SuppressWarnings("unused")
	private void setData(ClimateData read) {
		data.observableItems().setAll(read.observableItems());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CaseType)) {
			return false;
		}
		CaseType that = (CaseType) o;
		return Objects.equals(getName(), that.getName()) && Objects.equals(getColor(), that.getColor())
				&& Objects.equals(getStartDate(), that.getStartDate()) && Objects.equals(component, that.component)
				&& data.observableItems().get().equals(that.data.observableItems().get());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getName(), getColor(), getStartDate(), component, data.observableItems().get());
	}

	/**
	 * Writes a colour as 8 hex digits, alpha first.
	 */
	public static class ColorAdapter extends XmlAdapter<String, Color> {

		@Override
		public Color unmarshal(String v) {
			return new Color((int) Long.parseLong(v.trim(), 16), true);
		}

		@Override
		public String marshal(Color c) {
			return String.format("%08x", c.getRGB());
		}
	}
}
