// Small replacement for the missing framework class: a listener for the base settings (it has no events of its own here).
package de.syvalio.post;

public interface ConfigListener {
}
