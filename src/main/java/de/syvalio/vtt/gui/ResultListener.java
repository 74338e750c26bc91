/*
 * Callback for calculations: started, finished, and a change that delivers two lists of numbers.
 */
package de.syvalio.vtt.gui;

import java.util.List;

public interface ResultListener {
	void resultChanged(List<Double> data, List<Double> data1);
	void calcFinished();
	void calcStarted();
}
