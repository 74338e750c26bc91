/*
 * Lets an instance report whether it is user-defined.
 */
package de.syvalio.vtt;

public interface EditableType {

    boolean isUserDefined();
}
