// Small replacement for the missing framework class: the XY dataset behind the result charts.
package de.syvalio.post.gui.model;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.xy.AbstractXYDataset;

/**
 * Series over one time list in hours. With a start time of 0 the x values are the hours
 * themselves, otherwise milliseconds: start + hours * 3600000. Datasets of other cases can be
 * shown along with the own series (addDataset); they are compared by identity.
 */
public class ResultsXYDataset extends AbstractXYDataset {
	private static final long serialVersionUID = 1L;

	/** Time of each item in hours; may be shared with other datasets. */
	public List<Double> time = new ArrayList<>();
	/** One list of y values per own series. */
	public final List<List<Double>> data = new ArrayList<>();

	private final int seriesCount;
	private final String label;
	private final Color[] colors;
	private final String[] seriesNames;
	private long startTime;
	private JFreeChart chart;
	private final List<ResultsXYDataset> added = new ArrayList<>();
	/**
	 * Registered on added datasets: redraws this dataset's chart with fresh colours, without firing
	 * this dataset's own listeners (two cases may show each other).
	 */
	private final DatasetChangeListener addedListener = event -> {
		applyColors();
		chart.getXYPlot().datasetChanged(event);
	};

	public ResultsXYDataset(int seriesCount, String label, long startTime, Color[] colors, String[] seriesNames) {
		this.seriesCount = seriesCount;
		this.label = label;
		this.startTime = startTime;
		this.colors = colors;
		this.seriesNames = seriesNames;
		for (int i = 0; i < seriesCount; i++) {
			data.add(new ArrayList<>());
		}
	}

	public String getLabel() {
		return label;
	}

	public int getOwnSeriesCount() {
		return seriesCount;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/** Time step in hours between the first two items, 1 with fewer items. */
	public double getStepSize() {
		return time.size() < 2 ? 1 : time.get(1) - time.get(0);
	}

	/**
	 * Empties the own series; the time list is kept, since other datasets share it.
	 *
	 * @param newTime the time list to use from now on, or null to keep the current one
	 */
	public void clear(List<Double> newTime) {
		if (newTime != null) {
			time = newTime;
		}
		for (List<Double> series : data) {
			series.clear();
		}
		fireDatasetChanged();
	}

	@Override
	public void fireDatasetChanged() {
		super.fireDatasetChanged();
	}

	/** The legend text of the first series. */
	public void setLegend(String legend) {
		seriesNames[0] = legend;
		fireDatasetChanged();
	}

	/** The colour of the first series. */
	public void setColor(Color color) {
		colors[0] = color;
		applyColors();
		fireDatasetChanged();
	}

	/** The chart that shows this dataset; its renderer gets the series colours. */
	public void setChart(JFreeChart chart) {
		this.chart = chart;
		applyColors();
	}

	/** Shows the own series of another dataset after the series of this one. */
	public void addDataset(ResultsXYDataset other) {
		if (other == null || other == this || added.stream().anyMatch(d -> d == other)) {
			return;
		}
		added.add(other);
		other.addChangeListener(addedListener);
		applyColors();
		fireDatasetChanged();
	}

	public void removeDataset(ResultsXYDataset other) {
		if (added.removeIf(d -> d == other)) {
			other.removeChangeListener(addedListener);
			applyColors();
			fireDatasetChanged();
		}
	}

	/** Colour of a series, including those of added datasets. */
	public Color getColor(int series) {
		return owner(series).colors[indexIn(series)];
	}

	/** Gives the chart's renderer the series colours; the callers redraw. */
	private void applyColors() {
		if (chart != null) {
			final XYItemRenderer renderer = chart.getXYPlot().getRendererForDataset(this);
			for (int s = 0; s < getSeriesCount(); s++) {
				renderer.setSeriesPaint(s, getColor(s), false);
			}
		}
	}

	/** The dataset owning a series: this one or an added one. */
	private ResultsXYDataset owner(int series) {
		int s = series - seriesCount;
		if (s < 0) {
			return this;
		}
		for (ResultsXYDataset d : added) {
			if (s < d.seriesCount) {
				return d;
			}
			s -= d.seriesCount;
		}
		throw new IndexOutOfBoundsException(series);
	}

	/** Index of a series within its owner's own series. */
	private int indexIn(int series) {
		int s = series - seriesCount;
		if (s < 0) {
			return series;
		}
		for (ResultsXYDataset d : added) {
			if (s < d.seriesCount) {
				break;
			}
			s -= d.seriesCount;
		}
		return s;
	}

	@Override
	public int getSeriesCount() {
		int n = seriesCount;
		for (ResultsXYDataset d : added) {
			n += d.seriesCount;
		}
		return n;
	}

	@Override
	public Comparable<?> getSeriesKey(int series) {
		return owner(series).seriesNames[indexIn(series)];
	}

	@Override
	public int getItemCount(int series) {
		final ResultsXYDataset d = owner(series);
		return d.time == null ? 0 : Math.min(d.time.size(), d.data.get(indexIn(series)).size());
	}

	@Override
	public Number getX(int series, int item) {
		return getXValue(series, item);
	}

	@Override
	public double getXValue(int series, int item) {
		final ResultsXYDataset d = owner(series);
		final double hours = d.time.get(item);
		return d.startTime == 0 ? hours : d.startTime + hours * 3_600_000;
	}

	@Override
	public Number getY(int series, int item) {
		return owner(series).data.get(indexIn(series)).get(item);
	}
}
