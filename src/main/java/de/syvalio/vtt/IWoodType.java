/*
 * Combines a translation and the user-defined flag with a numeric value and a Translatable.
 */
package de.syvalio.vtt;

import de.syvalio.gui.translation.Translatable;

public interface IWoodType extends Translatable, EditableType {

    double value();

    Translatable translatable();

}
