/*
 * Gives a numeric quality and a translation that depends on a Material, plus the user-defined
 * flag.
 */
package de.syvalio.vtt;

import de.syvalio.gui.translation.Translatable;

public interface ISurface extends EditableType {

    String translate(Material material);

    Translatable translatable(Material material);

    double quality();
}
