/*
 * Project type that ObjectFactory.createProjectType returns, bound as root element WUFI-VTT with
 * field access; its copy constructor only delegates to PostProjectType and adds no state.
 */
package de.syvalio.vtt.types;

import de.syvalio.types.wufi1d.PostProjectType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "WUFI-VTT")
@XmlAccessorType(XmlAccessType.FIELD)
public class VTTProjectType extends PostProjectType {

    public VTTProjectType() {
    }

    public VTTProjectType(PostProjectType projectType) {
        super(projectType);
    }

}
