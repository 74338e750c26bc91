// Small replacement for the missing framework class: the results panel of a case, with table export.
package de.syvalio.post.gui;

import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import de.syvalio.post.gui.model.ResultsXYDataset;
import de.syvalio.unit.UnitDescriptions;

public class ResultsPane extends JPanel {
	private static final long serialVersionUID = 1L;

	public ResultsPane(LayoutManager layout) {
		super(layout);
	}

	/** Asks for a file and writes the results' table to it. */
	protected void exportAsFile(Collection<ExportResult> results) {
		final JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				Files.writeString(chooser.getSelectedFile().toPath(), table(results), StandardCharsets.UTF_8);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), null, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/** Puts the results' table on the system clipboard. */
	protected void copyToClipboard(Collection<ExportResult> results) {
		final StringSelection text = new StringSelection(table(results));
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
	}

	/**
	 * A tab-separated table: the time in hours of the first dataset, then one column per series,
	 * headed "label: series key". One row per item; shorter series leave the cell empty.
	 */
	static String table(Collection<ExportResult> results) {
		final StringBuilder sb = new StringBuilder(UnitDescriptions.full(UnitDescriptions.HOUR));
		int rows = 0;
		for (ExportResult r : results) {
			for (int s = 0; s < r.seriesCount(); s++) {
				sb.append('\t').append(r.dataset().getLabel()).append(": ").append(r.dataset().getSeriesKey(s));
				rows = Math.max(rows, r.dataset().getItemCount(s));
			}
		}
		sb.append('\n');
		final ResultsXYDataset first = results.iterator().next().dataset();
		for (int i = 0; i < rows; i++) {
			if (i < first.time.size()) {
				sb.append(first.time.get(i));
			}
			for (ExportResult r : results) {
				for (int s = 0; s < r.seriesCount(); s++) {
					sb.append('\t');
					if (i < r.dataset().getItemCount(s)) {
						sb.append(r.dataset().getYValue(s, i));
					}
				}
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
