// Small replacement for the missing framework class: a calculation core that runs in the background.
package de.syvalio.post.wufi1d;

public interface RunnableCore extends Runnable {
}
