/*
 * This JAXB registry overrides the inherited factory methods so that cases and projects are built
 * as VTTCaseType and VTTProjectType. It also declares a global VTT-Mould element in the empty
 * namespace that wraps a WUFIPostType.
 */
package de.syvalio.vtt.types;

import de.syvalio.post.types.WUFIPostType;
import de.syvalio.types.wufi1d.PostProjectType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory extends de.syvalio.types.wufi1d.ObjectFactory {

    @Override
    public VTTCaseType createCaseType() {
        return new VTTCaseType();
    }

    private final static QName _VTTMould_QNAME = new QName("", "VTT-Mould");

    @Override
    public PostProjectType createProjectType() {
        return new VTTProjectType();
    }

    @XmlElementDecl(namespace = "", name = "VTT-Mould")
    public JAXBElement<WUFIPostType> createWUFIBio(WUFIPostType value) {
        // A null scope makes this a global declaration.
        return new JAXBElement<WUFIPostType>(_VTTMould_QNAME, WUFIPostType.class, null, value );
    }

}
