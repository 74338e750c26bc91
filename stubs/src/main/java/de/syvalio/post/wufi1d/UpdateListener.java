// Small replacement for the missing framework class: callbacks of a running calculation (called on its own thread).
package de.syvalio.post.wufi1d;

import java.nio.DoubleBuffer;

public interface UpdateListener {

	void calcStarted();

	/**
	 * Called once per run, after the last step.
	 */
	void calcFinished(boolean aborted);

	/**
	 * te and fi hold the whole temperature and RH series; w is reused for every step: w[0] the
	 * growth rate, w[1] the mould index.
	 */
	void stepPerformed(double currentTime, DoubleBuffer te, DoubleBuffer fi, DoubleBuffer w, int iter, double resfi, double reste, int flag);
}
