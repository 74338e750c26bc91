// Small replacement for the missing framework class: the JAXB registry that creates cases, components and projects.
package de.syvalio.types.wufi1d;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public CaseType createCaseType() {
		return new CaseType();
	}

	public ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>> createComponentType() {
		return new ComponentType<>();
	}

	public PostProjectType createProjectType() {
		return new PostProjectType();
	}
}
