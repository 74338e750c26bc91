/*
 * Builds a VTTCaseType, a VTTData and a VTTResultsPane on the event thread and joins them through
 * addResultListener and setDataset. feed supplies a steady climate of 22 °C and 95 % and waits,
 * through await, until the mould series has one item per hour. The tests then inspect the
 * JFreeChart charts: the top chart with temperature and humidity, the mould index and growth
 * charts, the signal light image and tooltip, the start slider, the axis types, the popup exports,
 * comparison curves, and the order in which run events are delivered.
 */
package de.syvalio.vtt.gui;

import static org.junit.jupiter.api.Assertions.*;

import de.syvalio.gui.translation.Translator;
import de.syvalio.post.Config;
import de.syvalio.post.data.SignalModel;
import de.syvalio.post.gui.util.AbstractNumberAxis;
import de.syvalio.types.wufi1d.ClimateDataType;
import de.syvalio.vtt.*;
import de.syvalio.vtt.types.VTTCaseType;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.nio.DoubleBuffer;
import java.nio.file.*;
import java.text.DecimalFormat;
import java.util.*;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.swing.*;
import javax.swing.Timer;

import org.jfree.chart.*;
import org.jfree.chart.axis.*;
import org.jfree.chart.plot.*;
import org.jfree.chart.ui.Layer;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A results pane fed by a VTTData, joined as VTTProject.createResultsPane joins them. */
class VTTResultsPaneTest {

	private VTTCaseType caseType;
	private VTTData data;
	private VTTResultsPane pane;

	@Test
	void climateShowsCurvesMouldIndexWithGrowthToggleAndLegendFollowsCase() throws Exception {
		open(0);
		feed(2000);
		edt(() -> {
			XYPlot top = top().getChart().getXYPlot();
			// Top dataset 0 holds temperature, so the last record (1999) reads 22.
			assertEquals(22.0, top.getDataset(0).getYValue(0, 1999));
			// In dataset 1, series 1 is RH as the fraction 0.95 and series 0 is the critical RH
			// computed by critRH.
			assertEquals(0.95, top.getDataset(1).getYValue(1, 1999), 1e-6);
			assertEquals(critRH(), top.getDataset(1).getYValue(0, 1999), 1e-9);
			assertTrue(pane.getDatasetIndex().getYValue(0, 1999) > 1);

			// The toggle button labelled with the translated growth text swaps the mould index
			// chart for the growth chart.
			find(pane, JToggleButton.class).stream().filter(b -> b.getText().equals(Translator.translate("mould.growth.rate")))
					.findFirst().get().doClick();
			assertTrue(chart(pane.getDatasetGrowth()).isVisible());
			assertFalse(chart(pane.getDatasetIndex()).isVisible());

			caseType.setName("Renamed");
			caseType.setSensitivityClass(SensitivityClass.RESISTANT);
			String legend = pane.getDatasetIndex().getSeriesKey(0).toString();
			// The legend follows the case, so a key like "Renamed (…Resistant…)" is expected.
			assertTrue(legend.startsWith("Renamed (") && legend.contains(SensitivityClass.RESISTANT.translate()), legend);
			// critRH now reads RESISTANT, so the critical RH curve must follow the changed class.
			assertEquals(critRH(), top.getDataset(1).getYValue(0, 1999), 1e-9);
		});
	}

	@Test
	void signalLightFollowsExpositionClassAndTooltipGivesMaxMouldIndex() throws Exception {
		open(0);
		// The background image shown before any result exists.
		Image none = top().getChart().getBackgroundImage();
		feed(3000);
		edt(() -> {
			JFreeChart chart = top().getChart();
			Image red = chart.getBackgroundImage();
			assertNotSame(none, red);
			caseType.setSignalModel(SignalModel.NONE);
			// NONE shows the same image instance as having no result, and ASHRAE shows the same
			// instance that OTHER showed after 3000 humid hours.
			assertSame(none, chart.getBackgroundImage());
			caseType.setSignalModel(SignalModel.ASHRAE);
			assertSame(red, chart.getBackgroundImage());

			// A synthetic move at (5, 5) is passed to every ChartMouseListener so the tooltip is
			// refreshed.
			MouseEvent e = new MouseEvent(top(), MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false);
			for (EventListener l : top().getListeners(ChartMouseListener.class)) {
				((ChartMouseListener) l).chartMouseMoved(new ChartMouseEvent(chart, e, null));
			}
			double max = pane.getDatasetIndex().data.get(0).stream().mapToDouble(d -> d).max().getAsDouble();
			String text = top().getToolTipText(e);
			// The maximum is rounded to two decimals and then formatted, so 3.14159 →
			// round(314.159) = 314 → 3.14.
			assertTrue(text.contains(new DecimalFormat("####0.###").format(Math.round(max * 100) / 100d)), text);
		});
	}

	@Test
	void sliderAppearsAfterAYearRestartsAtItsIndexAndShadesTheTimeBefore() throws Exception {
		open(0);
		feed(8761);
		// With 8761 records the slider stays hidden, and with 20000 records it appears.
		edt(() -> assertFalse(slider().isVisible()));
		feed(20000);
		edt(() -> {
			assertTrue(slider().isVisible());
			// The slider writes data's start index, which triggers a new run: index 4999 must be 0
			// and index 5100 above zero.
			slider().setValue(5000);
		});
		await(() -> data.startIndex().get() == 5000 && pane.getDatasetIndex().getItemCount(0) == 20000
				&& pane.getDatasetIndex().getYValue(0, 4999) == 0 && pane.getDatasetIndex().getYValue(0, 5100) > 0);
		edt(() -> {
			// The shaded foreground interval ends at the start index.
			IntervalMarker m = (IntervalMarker) top().getChart().getXYPlot().getDomainMarkers(Layer.FOREGROUND).iterator().next();
			assertEquals(5000, m.getEndValue());
		});
	}

	@Test
	void axisScalingSwitchesAllChartsAndAStartDateGivesCalendarAxes() throws Exception {
		long start = new GregorianCalendar(2020, Calendar.JANUARY, 1).getTimeInMillis();
		open(start);
		feed(2000);
		try {
			edt(() -> {
				// Axis 1 gives quarter periods, 2 month periods and 0 numbers. The loop ends on 0,
				// and finally resets the setting to 0 as well.
				for (int axis : new int[] {1, 2, 0}) {
					Config.getInstance().setInitialAxis(axis);
					Class<?> type = List.of(AbstractNumberAxis.class, WUFIQuarterPeriodAxis.class, WUFIMonthPeriodAxis.class).get(axis);
					List<ChartPanel> charts = find(pane, ChartPanel.class);
					// Checked on each setting: all three chart panels must use the axis type for
					// it.
					assertEquals(3, charts.size());
					for (ChartPanel cp : charts) {
						assertTrue(type.isInstance(cp.getChart().getXYPlot().getDomainAxis()));
					}
					// The numeric axis starts at hour 0, while the calendar axes start at the
					// start time in milliseconds. The second item is one hour later: 1, or start +
					// 3,600,000.
					double first = axis == 0 ? 0 : start;
					assertEquals(first, top().getChart().getXYPlot().getDomainAxis().getLowerBound());
					assertEquals(first + (axis == 0 ? 1 : 3_600_000), pane.getDatasetIndex().getXValue(0, 1));
				}
			});
		} finally {
			edt(() -> Config.getInstance().setInitialAxis(0));
		}
	}

	@Test
	void popupMenusExportTablesToAFileAndTheClipboard(@TempDir Path dir) throws Exception {
		open(0);
		feed(100);
		// Carries the clipboard text out of the event thread lambda.
		String[] clip = new String[2];
		edt(() -> {
			// Popup item 1 copies the table to the clipboard, and item 0 exports it to a file.
			item(top(), 1).doClick();
			clip[0] = clipboard();
			item(chart(pane.getDatasetIndex()), 1).doClick();
			clip[1] = clipboard();
		});
		String[] lines = clip[0].split("\n");
		// 101 lines means one header plus 100 records. The six columns end with the mould index
		// and the growth rate.
		assertEquals(101, lines.length);
		assertEquals(6, lines[0].split("\t").length);
		assertEquals("1.0\t22.0", lines[2].substring(0, 8));
		assertTrue(lines[2].endsWith("\t" + pane.getDatasetIndex().getYValue(0, 1) + "\t" + pane.getDatasetGrowth().getYValue(0, 1)));
		// The mould index table has three columns.
		assertEquals(3, clip[1].split("\n")[0].split("\t").length);

		Path file = dir.resolve("table.txt");
		// While doClick blocks in the modal file chooser, this timer fires on the event thread
		// every 100 ms, finds the showing chooser dialog and approves the target file.
		Timer approve = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog d && d.getContentPane().getComponent(0) instanceof JFileChooser fc) {
					fc.setSelectedFile(file.toFile());
					fc.approveSelection();
				}
			}
		});
		approve.start();
		edt(() -> item(chart(pane.getDatasetGrowth()), 0).doClick());
		approve.stop();
		// The file written from the growth chart must equal the table copied from the mould index
		// chart.
		assertEquals(clip[1], Files.readString(file));
	}

	@Test
	void comparedCaseCurvesAppearInTheMouldChartsAndGoWhenRemoved() throws Exception {
		open(0);
		VTTData a = data;
		VTTResultsPane paneA = pane;
		open(0);
		// The second case is added to a as a comparison, so feeding it must give a's datasets a
		// second series sharing its series key.
		edt(() -> a.addData(data));
		feed(500);
		edt(() -> {
			for (var ds : List.of(paneA.getDatasetIndex(), paneA.getDatasetGrowth())) {
				assertEquals(500, ds.getItemCount(1));
				assertSame(pane.getDatasetIndex().getSeriesKey(0), ds.getSeriesKey(1));
			}
			a.removeData(data);
			assertEquals(1, paneA.getDatasetIndex().getSeriesCount());
			assertEquals(1, paneA.getDatasetGrowth().getSeriesCount());
		});
	}

	@Test
	void aFinishedRunReachesThePaneAfterTheNextRunHasStarted() throws Exception {
		open(0);
		CountDownLatch hold = new CountDownLatch(1);
		// A queued task blocks the event thread until the latch opens, so everything the data
		// posts meanwhile waits behind it.
		SwingUtilities.invokeLater(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		// as VTTCore reports them: a finished run of three steps, then the start of the next run
		data.calcStarted();
		for (int i = 1; i <= 3; i++) {
			// The w buffer holds growth 0.5 and index 0.5·i, giving indices 0.5, 1.0 and 1.5. te
			// and fi are null, so the pane must read nothing but w.
			data.stepPerformed(i, null, null, DoubleBuffer.wrap(new double[] {0.5, 0.5 * i}), 0, 0, 0, 0);
		}
		data.calcFinished(false);
		data.calcStarted();
		hold.countDown();
		// The finished run must still appear, even though calcStarted for the next run came before
		// it was shown.
		edt(() -> assertEquals(List.of(0.5, 1.0, 1.5), pane.getDatasetIndex().data.get(0)));
	}

	private void open(long start) throws Exception {
		edt(() -> {
			caseType = new VTTCaseType();
			caseType.setName("A");
			caseType.setSensitivityClass(SensitivityClass.HIGH);
			caseType.setSignalModel(SignalModel.OTHER);
			data = new VTTData(caseType);
			// The pane shares data's start index property, so the slider and the calculation see
			// the same value.
			pane = new VTTResultsPane(caseType, start, data.startIndex());
			data.addResultListener(pane);
			data.setDataset(pane.getDatasetGrowth(), pane.getDatasetIndex());
		});
	}

	/** Steady warm humid climate; waits for the results. */
	private void feed(int hours) throws Exception {
		List<ClimateDataType> climate = new ArrayList<>();
		for (int i = 0; i < hours; i++) {
			ClimateDataType c = new ClimateDataType();
			c.setTime(i);
			c.setTe(22);
			c.setRh(0.95f);
			climate.add(c);
		}
		edt(() -> data.setClimateData(climate));
		await(() -> pane.getDatasetIndex().getItemCount(0) == hours);
	}

	private double critRH() {
		// RHCrit returns percent, so dividing by 100 makes it comparable to the fraction plotted.
		return VTTCore.RHCrit(22, caseType.getSensitivityClass().minRH(), VTTCore.DEFAULT_TETA_MAX) / 100;
	}

	private ChartPanel top() {
		// The top chart is the only one whose plot holds two datasets.
		return find(pane, ChartPanel.class).stream().filter(c -> c.getChart().getXYPlot().getDatasetCount() == 2).findFirst().get();
	}

	private ChartPanel chart(XYDataset ds) {
		return find(pane, ChartPanel.class).stream().filter(c -> c.getChart().getXYPlot().getDataset() == ds).findFirst().get();
	}

	private JSlider slider() {
		return find(pane, JSlider.class).get(0);
	}

	private static JMenuItem item(ChartPanel cp, int i) {
		return (JMenuItem) cp.getPopupMenu().getComponent(i);
	}

	private static String clipboard() {
		try {
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				found.addAll(find((Container) k, type));
			}
		}
		return found;
	}

	private static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private static void await(BooleanSupplier condition) throws Exception {
		boolean[] ok = {false};
		// Checks the condition on the event thread every 25 ms, up to 400 times (about 10 s), and
		// then fails with "timed out".
		for (int i = 0; i < 400 && !ok[0]; i++) {
			Thread.sleep(25);
			edt(() -> ok[0] = condition.getAsBoolean());
		}
		assertTrue(ok[0], "timed out");
	}
}
