/*
 * Combines a translation and the user-defined flag with a numeric decline and a Translatable.
 */
package de.syvalio.vtt;

import de.syvalio.gui.translation.Translatable;

public interface IMaterialClass extends Translatable, EditableType {

    double decline();

    Translatable translatable();

}
