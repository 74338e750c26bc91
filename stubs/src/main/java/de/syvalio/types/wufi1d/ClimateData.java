// Small replacement for the missing framework class: the climate records of a case.
package de.syvalio.types.wufi1d;

import java.util.List;

import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ClimateData")
public class ClimateData {

	private final ListProperty<ClimateDataType> items = new SimpleListProperty<>(FXCollections.observableArrayList());

	/**
	 * Never holds null; it also fires its change listeners when the list's content changes.
	 */
	public ListProperty<ClimateDataType> observableItems() {
		return items;
	}

	@XmlElement(name = "record")
	List<ClimateDataType> getRecords() {
		return items.get();
	}

	void setRecords(List<ClimateDataType> records) {
		items.setAll(records);
	}
}
