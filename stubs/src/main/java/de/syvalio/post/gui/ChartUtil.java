// Small replacement for the missing framework class: builds the XY line charts of the results pane.
package de.syvalio.post.gui;

import java.awt.event.MouseEvent;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;

import de.syvalio.post.gui.model.ResultsXYDataset;
import de.syvalio.post.gui.util.AbstractNumberAxis;

public final class ChartUtil {

	private ChartUtil() {
	}

	/**
	 * A chart with one dataset on one range axis.
	 *
	 * @see #createChart(String, String, String[], ValueAxis, NumberAxis[], XYDataset[], Range, Range, boolean, boolean)
	 */
	public static ChartPanel createChart(String title, String xLabel, String yLabel, ValueAxis xAxis,
			NumberAxis yAxis, XYDataset dataset, Range xRange, Range yRange, boolean tooltips, boolean popupMenu) {
		return createChart(title, xLabel, new String[] {yLabel}, xAxis, new NumberAxis[] {yAxis},
				new XYDataset[] {dataset}, xRange, yRange, tooltips, popupMenu);
	}

	/**
	 * A line chart without legend: dataset i is drawn by renderer i against range axis i (labelled
	 * yLabels[i]); series colours come from a ResultsXYDataset's colours.
	 *
	 * @param xAxis the domain axis, or null for an hour axis
	 * @param yRange the range and default auto range of the range axes, or null to leave them
	 * @param tooltips whether the lines show tooltips
	 * @param popupMenu whether the panel has its popup menu
	 */
	public static ChartPanel createChart(String title, String xLabel, String[] yLabels, ValueAxis xAxis,
			NumberAxis[] yAxes, XYDataset[] datasets, Range xRange, Range yRange, boolean tooltips, boolean popupMenu) {
		final ValueAxis domainAxis = xAxis != null ? xAxis : new AbstractNumberAxis() {
			private static final long serialVersionUID = 1L;
		};
		domainAxis.setLabel(xLabel);
		domainAxis.setRange(xRange);
		domainAxis.setDefaultAutoRange(xRange);
		final XYPlot plot = new XYPlot();
		plot.setDomainAxis(domainAxis);
		for (int i = 0; i < datasets.length; i++) {
			yAxes[i].setLabel(yLabels[i]);
			if (yRange != null) {
				yAxes[i].setRange(yRange);
				yAxes[i].setDefaultAutoRange(yRange);
			}
			final XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
			if (tooltips) {
				renderer.setDefaultToolTipGenerator(new StandardXYToolTipGenerator());
			}
			if (datasets[i] instanceof ResultsXYDataset) {
				final ResultsXYDataset ds = (ResultsXYDataset) datasets[i];
				for (int s = 0; s < ds.getSeriesCount(); s++) {
					renderer.setSeriesPaint(s, ds.getColor(s));
				}
			}
			plot.setRangeAxis(i, yAxes[i]);
			plot.setDataset(i, datasets[i]);
			plot.setRenderer(i, renderer);
			plot.mapDatasetToRangeAxis(i, i);
		}
		final JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
		ChartUtils.applyCurrentTheme(chart);
		return new ChartPanel(chart, popupMenu, popupMenu, popupMenu, popupMenu, tooltips) {
			private static final long serialVersionUID = 1L;

			/** Falls back to the panel's own tooltip text where the chart has none. */
			@Override
			public String getToolTipText(MouseEvent e) {
				final String text = super.getToolTipText(e);
				return text != null ? text : getToolTipText();
			}
		};
	}
}
