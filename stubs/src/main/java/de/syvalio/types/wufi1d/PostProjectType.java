// Small replacement for the missing framework class: a project holding its cases.
package de.syvalio.types.wufi1d;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Cases are declared as CaseType, so subclasses are written with xsi:type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PostProjectType")
public class PostProjectType {

	@XmlElement(name = "case")
	private List<CaseType> cases = new ArrayList<>();

	public PostProjectType() {
	}

	public PostProjectType(PostProjectType other) {
		cases.addAll(other.cases);
	}

	public List<CaseType> getCases() {
		return cases;
	}
}
