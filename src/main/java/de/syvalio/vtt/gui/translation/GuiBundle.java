/*
 * Declares an enum with no constants, so it has no instances.
 */
package de.syvalio.vtt.gui.translation;

public enum GuiBundle {;

}
