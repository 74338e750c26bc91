// Small replacement for the missing framework class: one climate record.
package de.syvalio.types.wufi1d;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * time in hours, te in °C, rh as a fraction 0..1.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClimateDataType")
public class ClimateDataType {

	@XmlAttribute
	private float time;
	@XmlAttribute
	private float te;
	@XmlAttribute
	private float rh;

	public ClimateDataType() {
	}

	public ClimateDataType(ClimateDataType other) {
		time = other.time;
		te = other.te;
		rh = other.rh;
	}

	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}

	public float getTe() {
		return te;
	}

	public void setTe(float te) {
		this.te = te;
	}

	public float getRh() {
		return rh;
	}

	public void setRh(float rh) {
		this.rh = rh;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ClimateDataType)) {
			return false;
		}
		ClimateDataType that = (ClimateDataType) o;
		return Float.compare(time, that.time) == 0 && Float.compare(te, that.te) == 0 && Float.compare(rh, that.rh) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * (31 * Float.hashCode(time) + Float.hashCode(te)) + Float.hashCode(rh);
	}
}
