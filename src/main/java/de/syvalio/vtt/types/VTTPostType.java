/*
 * Subclass of WUFIPostType bound as root element WUFI-VTT, adding no members.
 */
package de.syvalio.vtt.types;

import de.syvalio.post.types.WUFIPostType;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "WUFI-VTT")
public class VTTPostType extends WUFIPostType {
}
