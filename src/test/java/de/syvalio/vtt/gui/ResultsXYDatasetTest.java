package de.syvalio.vtt.gui;

import static org.junit.jupiter.api.Assertions.*;

import de.syvalio.post.gui.model.ResultsXYDataset;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.junit.jupiter.api.Test;

/** The rules the result charts rest on. */
class ResultsXYDatasetTest {

	@Test
	void xIsTheHourWithoutStartTimeElseMillisecondsFromTheStart() {
		ResultsXYDataset ds = dataset(List.of(0.0, 2.0), 1.0, 3.0);
		assertEquals(2.0, ds.getXValue(0, 1));
		ds.setStartTime(1000);
		assertEquals(1000 + 2 * 3_600_000.0, ds.getXValue(0, 1));
		assertEquals(3.0, ds.getYValue(0, 1));
	}

	@Test
	void clearEmptiesTheSeriesButKeepsTheSharedTimeList() {
		List<Double> time = new ArrayList<>(List.of(0.0, 1.0));
		ResultsXYDataset ds = dataset(time, 1.0, 3.0);
		ds.clear(null);
		assertSame(time, ds.time);
		assertEquals(List.of(0.0, 1.0), time);
		assertEquals(0, ds.getItemCount(0));
		ds.data.get(0).add(5.0);
		assertEquals(1, ds.getItemCount(0));
	}

	@Test
	void datasetsOfOtherCasesAreAddedAndRemovedByIdentity() {
		ResultsXYDataset host = charted(dataset(List.of(0.0), 1.0));
		ResultsXYDataset a = dataset(List.of(0.0), 2.0);
		ResultsXYDataset b = dataset(List.of(0.0), 3.0);
		assertEquals(a, b); // AbstractDataset.equals cannot tell them apart
		host.addDataset(a);
		host.addDataset(a);
		host.addDataset(host);
		host.addDataset(null);
		assertEquals(2, host.getSeriesCount());
		host.removeDataset(b);
		assertEquals(2.0, host.getYValue(1, 0));
		host.removeDataset(a);
		assertEquals(1, host.getSeriesCount());
	}

	@Test
	void twoCasesShowingEachOtherCountOnlyOwnSeriesAndDoNotRecurse() {
		ResultsXYDataset a = charted(dataset(List.of(0.0), 1.0));
		ResultsXYDataset b = charted(dataset(List.of(0.0), 2.0));
		a.addDataset(b);
		b.addDataset(a);
		int[] redraws = {0};
		charts.get(0).addChangeListener(e -> redraws[0]++);
		b.data.get(0).set(0, 4.0);
		b.fireDatasetChanged();
		a.fireDatasetChanged();
		assertEquals(2, a.getSeriesCount());
		assertEquals(2, b.getSeriesCount());
		assertEquals(4.0, a.getYValue(1, 0));
		assertEquals(2, redraws[0]);
	}

	private final List<JFreeChart> charts = new ArrayList<>();

	private ResultsXYDataset charted(ResultsXYDataset ds) {
		JFreeChart chart = new JFreeChart(new XYPlot(ds, new NumberAxis(), new NumberAxis(), new XYLineAndShapeRenderer()));
		ds.setChart(chart);
		charts.add(chart);
		return ds;
	}

	private static ResultsXYDataset dataset(List<Double> time, Double... y) {
		ResultsXYDataset ds = new ResultsXYDataset(1, "label", 0, new Color[] {Color.RED}, new String[] {"key"});
		ds.time = time;
		ds.data.get(0).addAll(List.of(y));
		return ds;
	}
}
