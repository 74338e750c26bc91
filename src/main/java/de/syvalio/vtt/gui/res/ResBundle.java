/*
 * Declares an enum with no constants, so it has no instances.
 */
package de.syvalio.vtt.gui.res;

public enum ResBundle {;

}
