// Small replacement for the missing framework class: the project type of a post file.
package de.syvalio.post.types;

import de.syvalio.types.wufi1d.PostProjectType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WUFIPostType")
public class WUFIPostType extends PostProjectType {
}
