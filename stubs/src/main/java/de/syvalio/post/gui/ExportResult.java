// Small replacement for the missing framework class: one dataset to export from a results pane.
package de.syvalio.post.gui;

import de.syvalio.post.gui.model.ResultsXYDataset;

/**
 * @param withAdded whether the series of datasets added from other cases are exported too
 */
public record ExportResult(ResultsXYDataset dataset, boolean withAdded) {

	/** Number of series to export. */
	int seriesCount() {
		return withAdded ? dataset.getSeriesCount() : dataset.getOwnSeriesCount();
	}
}
