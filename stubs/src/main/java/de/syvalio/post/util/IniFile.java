// Small replacement for the missing framework class: the settings file behind a main window.
package de.syvalio.post.util;

public class IniFile {
}
