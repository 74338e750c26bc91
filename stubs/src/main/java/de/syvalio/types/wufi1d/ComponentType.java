// Small replacement for the missing framework class: the building component of a case (holds nothing here).
package de.syvalio.types.wufi1d;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ComponentType")
public class ComponentType<S extends ScalarType, M extends MaterialType<S>, L extends LayerType<S, M>> {

	/**
	 * Components have no state, so any two of the same class are equal.
	 */
	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}
}
