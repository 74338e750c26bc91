/*
 * Builds the Swing results view for one case: an upper chart of temperature, relative humidity and
 * a critical humidity curve, and below it a card panel that switches between a mould index chart
 * and a mould growth rate chart, with a slider that picks the start of a window. Climate items
 * reach the view through listeners on the case type and fill the upper datasets; calculation
 * results arrive through the ResultListener callbacks and are appended to the two lower datasets.
 * After construction all three plots share one domain axis object and one interval marker, so
 * zooming, axis scheme changes and the slider shading affect them together. The fields _startTime,
 * _endTime and _oldStartTime are shared by updateClimate, setAxis and MyNumberAxis.resizeRange and
 * decide whether the x values are plain hours (start 0) or milliseconds after a start date. A
 * signal light image, drawn as the upper chart's background, is rebuilt from the highest mould
 * index and the time span after the slider position.
 */
package de.syvalio.vtt.gui;

import de.syvalio.gui.BindingUtil;
import de.syvalio.gui.translation.Translator;
import de.syvalio.post.Config;
import de.syvalio.post.data.ExpositionClass;
import de.syvalio.post.data.SignalLight;
import de.syvalio.post.gui.ChartUtil;
import de.syvalio.post.gui.ExportResult;
import de.syvalio.post.gui.MenuAction;
import de.syvalio.post.gui.ResultsPane;
import de.syvalio.post.gui.WUFIColors;
import de.syvalio.post.gui.model.ResultsXYDataset;
import de.syvalio.post.gui.util.AbstractNumberAxis;
import de.syvalio.post.gui.util.GuiUtil;
import de.syvalio.post.util.Formats;
import de.syvalio.post.util.help.JavaHelp;
import de.syvalio.types.wufi1d.ClimateDataType;
import de.syvalio.unit.UnitDescriptions;
import de.syvalio.vtt.SensitivityClass;
import de.syvalio.vtt.VTTConfig;
import de.syvalio.vtt.VTTCore;
import de.syvalio.vtt.types.VTTCaseType;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

import jiconfont.icons.FontAwesome;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.axis.WUFIMonthPeriodAxis;
import org.jfree.chart.axis.WUFIPeriodAxis;
import org.jfree.chart.axis.WUFIQuarterPeriodAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.Align;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.Range;
import org.jfree.data.general.Dataset;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.time.WufiMillisecond;
import org.jfree.data.time.WufiSecond;
import org.jfree.data.xy.XYDataset;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives calcStarted, then resultChanged with the growth and index lists so far, then
 * calcFinished; the first turns anti-aliasing off and the last turns it back on and refreshes the
 * signal light.
 */
public class VTTResultsPane extends ResultsPane implements ResultListener {
	private final static Logger logger = LoggerFactory.getLogger(VTTResultsPane.class);
	
	/**
	 * Index 0 holds temperature with one series; index 1 holds humidity with two series, the
	 * critical curve at series 0 and the measured values at series 1, matching the order used in
	 * onUpdateClimate.
	 */
	private final ResultsXYDataset[] ds = new ResultsXYDataset[2];
	private final ResultsXYDataset dsMouldGrowth;
	private final ResultsXYDataset dsMouldIndex;
	private final ChartPanel cpMouldGrowth;
	private final ChartPanel cpMouldIndex;
	private final ChartPanel cp1;
	private final NumberFormat toolTipFormat;
	private final String toolTipText;

	/**
	 * A single marker whose interval is added to all three plots, so one end value update shades
	 * the same span everywhere.
	 */
	private final MyMarker marker;
	private final MySlider slider;
	
	/**
	 * Starts from the global configuration and is bound to the case type in the constructor; its
	 * listener recomputes the critical humidity curve.
	 */
	private final Property<SensitivityClass> sensitivityClass = new SimpleObjectProperty<>(VTTConfig.getInstance().getSensitivityClass());
	private final VTTConfig config = VTTConfig.getInstance();
	private final ValueAxis defaultAxis;
	private final StringBinding legendProperty;
	/**
	 * Bound to the configuration's axis scheme; its listener reapplies the scheme through
	 * defaultAxisSchemeChanged.
	 */
	private final IntegerProperty axisProperty = new SimpleIntegerProperty(Config.getInstance().getUsedAxis());
	
	private final SignalLight signalLight;
	/**
	 * Highest value of the index series, set by updateSignalImage and formatted into the signal
	 * light tooltip.
	 */
	private double mouldIndex = 0;
	
	/**
	 * Zero means the x axis shows plain hours; any other value is a millisecond start time used
	 * with the period axes.
	 */
	private long _startTime;
	/**
	 * Upper bound of the shown domain, kept so that moving the start keeps the same span width.
	 */
	private long _endTime;
	/**
	 * Remembers the last non-zero start time so that switching from the hour axis back to a period
	 * axis can restore it.
	 */
	private long _oldStartTime;
	private ExpositionClass signalModel;
	/**
	 * Hit area of the signal light image, placed at (2, 2) with the image size; mouse moves and
	 * clicks test points against it.
	 */
	private Rectangle signalRect;
	
	public VTTResultsPane(final VTTCaseType caseType, final long startTime, final IntegerProperty indexProperty) throws HeadlessException {
		super(new BorderLayout(2, 2));
		_startTime = startTime;
		signalLight = new SignalLight();

		// From here on the property follows the case type, and the listener added at the end of
		// the constructor redraws the critical curve on each change.
		sensitivityClass.bind(caseType.sensitivityClassProperty());
		
		/// legend text
		legendProperty = Bindings.createStringBinding(
				() -> 	caseType.nameProperty().get()
				+ " (" + caseType.getMaterial().translate()
				+ ": " + sensitivityClass.getValue().translate()
				+ ", decline " + caseType.materialDeclineProperty().get()
				+ ", surface " + caseType.woodSurfaceProperty().get()
				+ ", type " + caseType.woodSpeciesProperty().get()
				+ " )",
				caseType.nameProperty(),
				caseType.materialProperty(),
				sensitivityClass,
				caseType.materialDeclineProperty(),
				caseType.woodSpeciesProperty(),
				caseType.woodSurfaceProperty());

		
		final Dimension minSize = new Dimension(120, 80);
		
		// Shows at most three fraction digits and rounds half up; chartMouseMoved rounds further
		// before formatting.
		toolTipFormat = new DecimalFormat("####0.###");
		toolTipFormat.setRoundingMode(RoundingMode.HALF_UP);
		// The %s placeholder is filled with the formatted index in chartMouseMoved; the br tag
		// only works because that method wraps the text in html.
		toolTipText = Translator.translate("mould.growth.index.per.year") + ": %s " + UnitDescriptions.unit(UnitDescriptions.NONE) + "<br>" + Translator.translate("signal.limits.click");
		
		String xCaption = UnitDescriptions.full(UnitDescriptions.HOUR);
		
		// A placeholder range one unit wide at the start time, used until climate data sets the
		// real range.
		Range xRange;
		if (startTime > 0) {
			xRange = new Range(startTime, startTime + 1);
		} else {
			xRange = new Range(0, 1);
		}
		
		this.ds[0] = new ResultsXYDataset(1, UnitDescriptions.full(UnitDescriptions.TEMPERATURE), startTime,
				new Color[]{WUFIColors.TEMP_COLOR},
				new String[]{UnitDescriptions.name(UnitDescriptions.TEMPERATURE)});
		// The critical humidity series comes first and is drawn blue, the measured humidity
		// second; the renderer paints below repeat this order.
		ds[1] = new ResultsXYDataset(2, UnitDescriptions.full(UnitDescriptions.RELATIVE_HUMIDITY), startTime,
				new Color[]{Color.blue, WUFIColors.RH_COLOR},
				new String[]{Translator.translate("rh.critical"), UnitDescriptions.name(UnitDescriptions.RELATIVE_HUMIDITY)});

		final String[] yAxesLabels = new String[]{UnitDescriptions.full(UnitDescriptions.TEMPERATURE), UnitDescriptions.full(UnitDescriptions.RELATIVE_HUMIDITY) };
		// MyNumberAxis is used for both y axes so that every chart reserves the same left and
		// right space and the plot areas line up.
		final NumberAxis[] yAxes = new NumberAxis[] { new MyNumberAxis(), new MyNumberAxis() };
		this.cp1 = ChartUtil.createChart("", UnitDescriptions.full(UnitDescriptions.HOUR), yAxesLabels, null, yAxes, ds, xRange, null, true, true);
		cp1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		cp1.setRangeZoomable(true);
		cp1.setDomainZoomable(true);
		cp1.setMinimumSize(minSize);
		cp1.setPreferredSize(minSize);
		cp1.setDisplayToolTips(true);
		cp1.setInitialDelay(0);
		cp1.setReshowDelay(500);
		cp1.setDismissDelay(4000);
		
		final XYPlot plot = cp1.getChart().getXYPlot();
		// Renderer index 2 draws lines without shapes.
		plot.setRenderer(2, new XYLineAndShapeRenderer(true, false));
		plot.setInsets(new RectangleInsets(9, 8, 4, 8));
		plot.getRenderer(1).setSeriesPaint(0, 	Color.blue); 
		plot.getRenderer(1).setSeriesPaint(1, 	WUFIColors.RH_COLOR); 
		plot.getRenderer(0).setSeriesPaint(0,	WUFIColors.TEMP_COLOR); 
		
		// Captured before setChartPanelProperties may swap in a quarter period axis; setAxis
		// reuses this object for scheme 0, and updateClimate compares the current axis against it.
		defaultAxis = plot.getDomainAxis();
		
		cp1.addChartMouseListener(new ChartMouseListener() {
			/**
			 * @see org.jfree.chart.ChartMouseListener#chartMouseMoved(org.jfree.chart.ChartMouseEvent)
			 */
			@Override
			public void chartMouseMoved(final ChartMouseEvent event) {
				// Digits shrink as the index grows: 0.5 keeps prec 1000 and shows 0.5, 5.4321
				// gives prec 100 and 5.43, 42.456 gives prec 10 and 42.5, and 150.7 gives prec 1
				// and 151.
				final Point p = event.getTrigger().getPoint();
				if (signalRect.contains(p)) {
					int prec = 1000; // 3 digits
					if (mouldIndex > 1) {
						prec = prec/10; // 2 digits
					}
					if (mouldIndex > 10) {
						prec = prec/10; // 1 digit
					}
					if (mouldIndex > 100) {
						prec = prec/10; // 0 digits
					}
					final String s = toolTipFormat.format((double) Math.round(mouldIndex * prec) / prec);
					// Outside the image the tooltip is cleared, so only the signal light shows a
					// tooltip on this chart.
					cp1.setToolTipText("<html>" + String.format(toolTipText, s) + "</html>");
				} else {
					cp1.setToolTipText(null);
				}
			}
			
			/**
			 * @see org.jfree.chart.ChartMouseListener#chartMouseClicked(org.jfree.chart.ChartMouseEvent)
			 */
			@Override
			public void chartMouseClicked(final ChartMouseEvent event) {
				// Only a left click inside the signal light image switches the help topic.
				if (event.getTrigger().getButton() == MouseEvent.BUTTON1 && signalRect.contains(event.getTrigger().getPoint())) {
					JavaHelp.setCurrentID("panel.results.signal", true);
				}
			}
		});
		// Autorange is off for this chart, unlike the two lower charts which pass true.
		setChartPanelProperties(cp1, true, true, false, false, true, startTime);
		JFreeChart chart = cp1.getChart();
		chart.setBackgroundImageAlignment(Align.TOP_LEFT);
		chart.setBackgroundImageAlpha(1);
		// Starts with the empty signal image, drawn fully opaque at the top left corner of the
		// chart.
		chart.setBackgroundImage(signalLight.none());

		// The image size sets the hit area and the extra left padding, border and slider inset
		// below, so the plot never draws under the light.
		final int h = chart.getBackgroundImage().getHeight(null);
		final int w = chart.getBackgroundImage().getWidth(null);
		signalRect = new Rectangle(2, 2, w, h);

		String axisUnit = 
				Translator.translate("mould.growth.rate")
				+ " " + UnitDescriptions.unit(UnitDescriptions.NONE);
		this.dsMouldGrowth = new ResultsXYDataset(1, axisUnit, startTime,
				new Color[]{caseType.getColor()},
				new String[]{legendProperty.get()});
		this.cpMouldGrowth = ChartUtil.createChart("", xCaption, axisUnit, null, new MyNumberAxis(), dsMouldGrowth, xRange, null, true, true);
		cpMouldGrowth.setMinimumSize(minSize);
		cpMouldGrowth.setPreferredSize(minSize);
		// we need to update the dataset in order to update the XY dataset listener
		dsMouldGrowth.setChart(cpMouldGrowth.getChart());
		setChartPanelProperties(cpMouldGrowth, true, true, true, true, true, startTime);
		cpMouldGrowth.getChart().getXYPlot().getRenderer().setSeriesStroke(0, new BasicStroke(2));
		
		String axisUnitMI = 
				Translator.translate("mould.index")
				+ " " + UnitDescriptions.unit(UnitDescriptions.NONE);
		this.dsMouldIndex = new ResultsXYDataset(1, axisUnitMI, startTime,
				new Color[]{caseType.getColor()},
				new String[]{legendProperty.get()});
		// The index chart starts with a y range from 0 to 6.
		this.cpMouldIndex = ChartUtil.createChart("", xCaption, axisUnitMI, null, new MyNumberAxis(), dsMouldIndex, xRange, new Range(0, 6), true, true);
		cpMouldIndex.setMinimumSize(minSize);
		cpMouldIndex.setPreferredSize(minSize);
		// we need to update the dataset in order to update the XY dataset listener
		dsMouldIndex.setChart(cpMouldIndex.getChart());
		setChartPanelProperties(cpMouldIndex, true, true, true, true, true, startTime);
		cpMouldIndex.getChart().getXYPlot().getRenderer().setSeriesStroke(0, new BasicStroke(2));
		
		// Must come after cpMouldIndex is created, because the marker takes its paint from that
		// panel's background.
		this.marker = new MyMarker(startTime);
		final XYPlot cp1Plot = cp1.getChart().getXYPlot();
		final XYPlot cp21Plot = cpMouldGrowth.getChart().getXYPlot();
		final XYPlot cp22Plot = cpMouldIndex.getChart().getXYPlot();
		// The same IntervalMarker instance goes into all three plots, so one setEndValue call
		// moves the shading on each chart.
		cp21Plot.addDomainMarker(marker.im1, Layer.FOREGROUND);
		cp22Plot.addDomainMarker(marker.im1, Layer.FOREGROUND);
		cp1Plot.addDomainMarker(marker.im1, Layer.FOREGROUND);
		
		// The lower charts take the upper chart's domain axis object, so zooming or panning one
		// moves all three.
		final ValueAxis axis = cp1Plot.getDomainAxis();
		cp21Plot.setDomainAxis(axis);
		cp22Plot.setDomainAxis(axis);
		
		// Builds a new tick unit set from the standard units, skipping the first 14 (the smallest,
		// since TickUnits keeps them sorted), and gives the same set to the index chart's range
		// axis.
		if (cp21Plot.getRangeAxis() instanceof NumberAxis) {
			final NumberAxis nAxis = (NumberAxis) cp21Plot.getRangeAxis();
			final TickUnitSource tus = nAxis.getStandardTickUnits();
			if (tus instanceof TickUnits) {
				final TickUnits tu = (TickUnits) tus;
				final TickUnits units = new TickUnits();
				for (int i = 14; i < tu.size(); i++) {
					units.add(tu.get(i));
				}
				nAxis.setStandardTickUnits(units);
				if (cp22Plot.getRangeAxis() instanceof NumberAxis) {
					((NumberAxis) cp22Plot.getRangeAxis()).setStandardTickUnits(units);
				}
			}
		}
		
		// Card 0 is the index chart and card 1 the growth chart; the toggle buttons switch with
		// first() and last().
		JPanel cards = new JPanel(new CardLayout());
		cards.add(cpMouldIndex, 0);
		cards.add(cpMouldGrowth, 1);
		
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel p = new JPanel(layout);
		// The button group lets only one of the two toggles be selected.
		ButtonGroup bg = new ButtonGroup();
		
		JToggleButton btnIndex = new JToggleButton(new AbstractAction(Translator.translate("mould.index")) {
			private static final long serialVersionUID = -6861592840363892238L;
			@Override
			public void actionPerformed(ActionEvent e) {
				CardLayout l = (CardLayout) cards.getLayout();
				l.first(cards);
			}
		});
		// GridBagLayout copies the constraints on setConstraints, so the same object can be
		// changed and reused for the next component.
		c.gridx = 0; c.gridy = 0; c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		p.add(btnIndex);
		bg.add(btnIndex);
		layout.setConstraints(btnIndex, c);
		JToggleButton btnGrowth = new JToggleButton(new AbstractAction(Translator.translate("mould.growth.rate")) {
			private static final long serialVersionUID = 4152452774911608731L;
			@Override
			public void actionPerformed(ActionEvent e) {
				CardLayout l = (CardLayout) cards.getLayout();
				l.last(cards);
			}
		});
		c.gridx++;
		p.add(btnGrowth);
		bg.add(btnGrowth);
		layout.setConstraints(btnGrowth, c);

		// Only marks the button; CardLayout already shows the first added card, the index chart.
		btnIndex.setSelected(true);
		
		c.gridx++;c.weightx = 1;c.fill= GridBagConstraints.HORIZONTAL;
		// The glue takes all spare width in the third column, keeping the toggles at the left.
		p.add(Box.createGlue(), c);
		
		p.add(cards);
		// The card row spans all three columns and gets all extra height.
		c.gridx= 0;c.gridy++;c.weighty = 1; c.gridwidth = 3;
		c.fill = GridBagConstraints.BOTH;
		layout.setConstraints(cards, c);
		
		// The range 0 to 100 is a placeholder; datasetChanged resets the maximum once temperature
		// data arrives.
		slider = new MySlider(JSlider.HORIZONTAL, 0, 100, 0);
		// Keeps the slider and the caller's index property in step in both directions.
		BindingUtil.bindBidirectional(slider, indexProperty);
		// Each temperature data change recomputes the slider maximum and visibility.
		ds[0].addChangeListener(slider);
		p.add(slider);
		c.gridx = 0; c.gridy++; c.weighty = 0; c.gridwidth = 3;
		// The left inset matches the signal image width plus 4 so the slider lines up with the
		// plot area.
		c.fill = GridBagConstraints.HORIZONTAL; c.insets.left = w + 4;
		layout.setConstraints(slider, c);
		
		JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, cp1, p);
		// Extra height is split evenly between the upper chart and the lower panel.
		sp.setResizeWeight(0.5);
		Border b1 = BorderFactory.createEmptyBorder();
		Border b2 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(0, 0, 0, 4));
		cp1.setBorder(BorderFactory.createCompoundBorder(b1, b2));

		RectangleInsets ins = cp1.getChart().getPadding();
		// Adds the signal image width plus 4 to the left padding so the plot starts right of the
		// light.
		cp1.getChart().setPadding(new RectangleInsets(ins.getTop(), ins.getLeft() + w + 4, ins.getBottom(), ins.getRight()));
		
		b1 = BorderFactory.createEmptyBorder();
		b2 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(4, w + 4, 0, 4));
		p.setBorder(BorderFactory.createCompoundBorder(b1, b2));
		sp.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
		
		/// export actions for the popup menus
		final Action actionExport1 = new MenuAction("export", GuiUtil.fromIconCode(FontAwesome.FILE_TEXT_O)) {
			private static final long serialVersionUID = -2333217646853800971L;
			@Override
			public void actionPerformed(ActionEvent event) {
				// Exports the temperature, humidity, index and growth datasets, built fresh on
				// each call.
				exportAsFile(currentResult());
			}
		};
		final Action actionExport2 = new MenuAction("export", GuiUtil.fromIconCode(FontAwesome.FILE_TEXT_O)) {
			private static final long serialVersionUID = -3010910001540937783L;
			@Override
			public void actionPerformed(ActionEvent event) {
				// Exports only the index and growth datasets.
				exportAsFile(allResults());
			}
		};
		final MenuAction exportToClipboard1 = new MenuAction("copyToClipboard", GuiUtil.fromIconCode(FontAwesome.CLIPBOARD)) {
			/**
			 * @see de.syvalio.post.gui.MenuAction#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent event) {
				copyToClipboard(currentResult());
			}
		};
		exportToClipboard1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));

		final MenuAction exportToClipboard2 = new MenuAction("copyToClipboard", GuiUtil.fromIconCode(FontAwesome.CLIPBOARD)) {
			/**
			 * @see de.syvalio.post.gui.MenuAction#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent event) {
				copyToClipboard(allResults());
			}
		};
		exportToClipboard2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));

		JPopupMenu pm;
		// chart 1 (temperature / rh)
		pm = cp1.getPopupMenu();
		// Inserts at the top of the chart's existing popup menu, followed by a separator.
		pm.insert(actionExport1, 0);
		pm.insert(exportToClipboard1, 1);
		pm.insert(new JPopupMenu.Separator(), 2);

		// chart 2 (mould growth rate)
		pm = cpMouldGrowth.getPopupMenu();
		pm.insert(actionExport2, 0);
		pm.insert(exportToClipboard2, 1);
		pm.insert(new JPopupMenu.Separator(), 2);

		// chart 3 (mould index)
		pm = cpMouldIndex.getPopupMenu();
		// The growth and index charts share the same two action instances.
		pm.insert(actionExport2, 0);
		pm.insert(exportToClipboard2, 1);
		pm.insert(new JPopupMenu.Separator(), 2);

		// Applies the configured axis scheme once before the panel is added;
		// defaultAxisSchemeChanged at the end of the constructor applies the bound value again.
		setAxis(config.getUsedAxis());

		/// add layout to the panel
		add(sp);
		caseType.getData().observableItems().addListener((ChangeListener<ObservableList<ClimateDataType>>) (observable, oldValue, newValue) -> onUpdateClimate(newValue));
		// A date string that cannot be parsed is ignored, keeping the previous start time.
		caseType.startDateProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				try {
					long newStartTime = Formats.getDateFormat().parse(newValue).getTime();
					updateClimate(newStartTime);
				} catch (ParseException e) {
					// do nothing
				}
			}
		});
		// Pushes new legend text into both result datasets.
		legendProperty.addListener((observable, oldValue, newValue) -> {
			logger.debug("legend changed to {}", newValue);
			this.dsMouldGrowth.setLegend(newValue);
			this.dsMouldIndex.setLegend(newValue);
		});
		// The critical RH curve depends on the sensitivity class.
		sensitivityClass.addListener((observable, oldValue, newValue) -> onUpdateClimate(caseType.getData().observableItems()));
		// A new signal model redraws the light at once, using the current index values and slider
		// position.
		caseType.signalModelProperty().addListener((observable, oldValue, newValue) -> {
			signalModel = newValue;
			updateSignalImage();
		});
		// Read after the listener is registered, so the field holds the current model whether or
		// not a change event fires.
		signalModel = caseType.getSignalModel();
		
		caseType.colorProperty().addListener((observable, oldValue, newValue) -> {
			dsMouldGrowth.setColor(newValue);
			dsMouldIndex.setColor(newValue);
		});

		
		// The listener is added before bind so that any value change from binding is handled; the
		// explicit call ensures the scheme is applied at least once.
		axisProperty.addListener((observable, oldValue, newValue) -> defaultAxisSchemeChanged(newValue.intValue()));
		axisProperty.bind(Config.getInstance().usedAxes());
		defaultAxisSchemeChanged(axisProperty.get());
	}
	
	public ResultsXYDataset getDatasetGrowth() {
		return this.dsMouldGrowth;
	}
	
	public ResultsXYDataset getDatasetIndex() {
		return this.dsMouldIndex;
	}
	
	/**
	 * Sets zoom, pan, autorange and legend for one panel; a non-zero start time replaces the
	 * domain axis with a quarter period axis that copies the old axis's look and starts at that
	 * time, otherwise dataset 0 gets start time 0 and is refreshed.
	 */
	private void setChartPanelProperties(final ChartPanel cp, 
			final boolean zoomable, final boolean pannable, final boolean autorange, 
			final boolean includesZero, final boolean showLegend, final long startTime) {
		cp.setRangeZoomable(zoomable);
		cp.setDomainZoomable(zoomable);
		JFreeChart chart = cp.getChart();
		XYPlot plot = chart.getXYPlot();
		plot.setRangePannable(pannable);
		plot.setDomainPannable(pannable);
		
		plot.getDomainAxis().setAutoRange(autorange);
		final ValueAxis axis = plot.getRangeAxis();
		axis.setAutoRange(autorange);
		if (axis instanceof NumberAxis) {
			((NumberAxis) axis).setAutoRangeIncludesZero(includesZero);
		}
		if (showLegend) {
			chart.addLegend(new LegendTitle(plot));
			final LegendTitle legend = chart.getLegend();
			legend.setPosition(RectangleEdge.TOP);
		}
		if (startTime != 0) {
			final ValueAxis oldAxis = plot.getDomainAxis();
			final ValueAxis periodAxis = new WUFIQuarterPeriodAxis("");
			periodAxis.setAxisLinePaint(oldAxis.getAxisLinePaint());
			periodAxis.setAxisLineStroke(oldAxis.getAxisLineStroke());
			periodAxis.setLabelFont(oldAxis.getLabelFont());
			periodAxis.setLabelPaint(oldAxis.getLabelPaint());
			periodAxis.setTickLabelPaint(oldAxis.getTickLabelPaint());
			periodAxis.setTickMarkPaint(oldAxis.getTickMarkPaint());
			
			final Range range = new Range(startTime, startTime + 1);
			periodAxis.setRange(range);
			periodAxis.setDefaultAutoRange(range);
			periodAxis.setTickMarkInsideLength(0);
			periodAxis.setTickMarkOutsideLength(0);
			plot.setDomainAxis(periodAxis);
		} else {
			final XYDataset ds = plot.getDataset(0);
			if (ds instanceof ResultsXYDataset) {
				((ResultsXYDataset) ds).setStartTime(startTime);
				((ResultsXYDataset) ds).fireDatasetChanged();
			}
		}
	}
	
	/**
	 * Scheme 2 picks a month period axis, 1 a quarter period axis and anything else the saved hour
	 * axis; the new axis copies the look and range of the current upper axis and is set on all
	 * three plots, then the start time is switched.
	 */
	private void setAxis(final int axis) {
		boolean isPeriodAxis = false;
		Class<?> periodTime = null;
		final ValueAxis newAxis;
		if (axis == 2) {
			newAxis = new WUFIMonthPeriodAxis("");
		} else if (axis == 1) {
			newAxis = new WUFIQuarterPeriodAxis("");
		} else {
			newAxis = defaultAxis;
		}
		
		// The period class is switched to seconds only while the range is copied and is restored
		// afterwards.
		if (newAxis instanceof WUFIPeriodAxis) {
			isPeriodAxis = true;
			periodTime = ((WUFIPeriodAxis) newAxis).getAutoRangeTimePeriodClass();
			((WUFIPeriodAxis) newAxis).setAutoRangeTimePeriodClass(WufiSecond.class);
		}

		final ValueAxis b = cp1.getChart().getXYPlot().getDomainAxis();
		newAxis.setAxisLinePaint(b.getAxisLinePaint());
		newAxis.setAxisLineStroke(b.getAxisLineStroke());
		newAxis.setLabelFont(b.getLabelFont());
		newAxis.setLabelPaint(b.getLabelPaint());
		newAxis.setTickLabelPaint(b.getTickLabelPaint());
		newAxis.setTickMarkPaint(b.getTickMarkPaint());
		
		newAxis.setAutoRange(b.isAutoRange());
		newAxis.setRange(b.getRange());
		newAxis.setDefaultAutoRange(b.getDefaultAutoRange());
		newAxis.setTickMarkInsideLength(b.getTickMarkInsideLength());
		newAxis.setTickMarkOutsideLength(b.getTickMarkOutsideLength());
		
		if (isPeriodAxis) {
			((WUFIPeriodAxis) newAxis).setAutoRangeTimePeriodClass(periodTime);
		}

		cp1.getChart().getXYPlot().setDomainAxis(newAxis);
		cpMouldGrowth.getChart().getXYPlot().setDomainAxis(newAxis);
		cpMouldIndex.getChart().getXYPlot().setDomainAxis(newAxis);
		
		// Switching to the hour axis calls updateClimate(0), which clears _startTime; the start
		// held in startTimeTmp is kept in _oldStartTime, so a later switch to a period axis calls
		// updateClimate with it again.
		long startTimeTmp = _startTime;
		if (_oldStartTime == 0) {
			_oldStartTime = _startTime;
		}
		if (isPeriodAxis) {
			updateClimate(_oldStartTime);
		} else {
			updateClimate(0);
		}
		if (startTimeTmp != 0) {
			_oldStartTime = startTimeTmp;
		}
	} // setAxis

	/**
	 * Order is temperature, humidity, index, growth; the boolean passed differs between the
	 * climate and result entries.
	 */
	protected Collection<ExportResult> currentResult() {
		return Stream.of(
				new ExportResult(ds[0], true),
				new ExportResult(ds[1], true),
				new ExportResult(dsMouldIndex, false),
				new ExportResult(dsMouldGrowth, false))
				.collect(Collectors.toList());
	}
	
	protected Collection<ExportResult> allResults() {
		return Stream.of(
				new ExportResult(dsMouldIndex, true),
				new ExportResult(dsMouldGrowth, true))
				.collect(Collectors.toList());
	}
	

	/**
	 * An empty list returns early and keeps the previous data; otherwise the time, temperature and
	 * humidity columns replace the upper datasets and set the time base of the result datasets,
	 * then the axis ranges are rebuilt.
	 */
	private void onUpdateClimate(final List<ClimateDataType> cliData) {
		logger.debug("changed climate items");
		if (cliData.isEmpty()) {
			return;
		}
	    double[] time = cliData.stream().mapToDouble(ClimateDataType::getTime).toArray();
		double[] teta = cliData.stream().mapToDouble(ClimateDataType::getTe).toArray();
		double[] rh = cliData.stream().mapToDouble(ClimateDataType::getRh).toArray();

		// All four datasets share this one time list object.
		List<Double> t = Arrays.stream(time).boxed().collect(Collectors.toList());
		List<Double> te = Arrays.stream(teta).boxed().collect(Collectors.toList());
		
		ds[0].time = t;
		ds[0].data.set(0, te);
		
		ds[1].time = t;
		ds[1].data.set(1, Arrays.stream(rh).boxed().collect(Collectors.toList()));
		// Each temperature yields a critical humidity for the current sensitivity class; dividing
		// by 100 puts it on the 0 to 1 scale of the humidity axis.
		List<Double> criticalPhi = Arrays.stream(teta).map(v -> VTTCore.RHCrit(v, sensitivityClass.getValue().minRH(), VTTCore.DEFAULT_TETA_MAX) / 100).boxed().collect(Collectors.toList());
		ds[1].data.set(0, criticalPhi);
		
		ds[0].fireDatasetChanged();
		ds[1].fireDatasetChanged();
		
		dsMouldGrowth.time = t;
		dsMouldIndex.time = t;
		dsMouldGrowth.clear(null);
		dsMouldIndex.clear(null);
		
		// Get statistics about time and temperature
		DoubleSummaryStatistics timeStatistics = Arrays.stream(time).summaryStatistics();
		DoubleSummaryStatistics tetaStatistics = Arrays.stream(teta).summaryStatistics();
		
		double tickLength = 0;
		Range timeRange 	= new Range(timeStatistics.getMin(), timeStatistics.getMax());
		Range rhRange 		= new Range(0, 1);
		// Bounds are rounded outward to even numbers: a minimum of -3.2 gives -4 and a maximum of
		// 27.1 gives 28.
		Range tempRange 	= new Range(Math.floor(tetaStatistics.getMin() / 2)*2, Math.ceil(tetaStatistics.getMax() / 2)*2);
		
		// Calculate sensible tick length
		double length = tempRange.getLength()/10;
		// Spans of 5, 10, 25, 50 or 100 degrees give one of these steps and keep the range; any
		// other span gets a custom step.
		if (length == 0.5 || length == 1 || length == 2.5 || length == 5 || length == 10) {
			// If step size is predefined, do not change range
		} else {
			// For -4 to 28 the length is 3.2, tickLength becomes 3.7 and rounds down to 3.5;
			// lowCount is -1, lowered to -2 because the bound is negative, uppCount 8, so the
			// range becomes -7 to 28 in ten steps.
			tickLength = length + 0.5;
			
			// round to 0.5
			tickLength = (int)(tickLength*2)/2.0;
			
			// Calculate the new rangeBounds to allow 10 tickUnits
			int lowCount = (int) ((int)tempRange.getLowerBound() / tickLength);
			// The integer division truncates toward zero, so a negative lower bound is moved one
			// step further down to stay below it.
			if (tempRange.getLowerBound() < 0) {
				lowCount--;
			}
			// With equal temperatures of 20 the length is 0, the step 0.5, and the range 20 to 25.
			int uppCount = 10 + lowCount;
			tempRange = new Range(tickLength * lowCount, tickLength * uppCount);
		}
		
		// Getting axes
		XYPlot plot = cp1.getChart().getXYPlot();
		ValueAxis domainAxis = plot.getDomainAxis();
		// Set tick size
		if (domainAxis instanceof AbstractNumberAxis) {
			((AbstractNumberAxis) domainAxis).adjustDomainTickUnits(timeRange);
		} 
		domainAxis.setDefaultAutoRange(timeRange);
		domainAxis.setRange(timeRange);
		
		// rh-axis in %
		final NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(1);
		// Humidity ticks every 0.1 with at least one fraction digit.
		NumberAxis rHAxis = (NumberAxis) plot.getRangeAxis(1);
		NumberTickUnit rHTickUnit = new NumberTickUnit(0.1, format);
		rHAxis.setTickUnit(rHTickUnit);
		rHAxis.setDefaultAutoRange(rhRange);
		
		// temperature axis
		NumberAxis tempAxis = (NumberAxis) plot.getRangeAxis(0);
		// Add tick unit if not predefined
        if (tickLength != 0) {
    		// The custom step is added to the axis's own standard unit collection, so each climate
    		// update adds one more unit to it.
    		TickUnits tickUnits = (TickUnits) tempAxis.getStandardTickUnits();
            NumberTickUnit tempTickUnit = new NumberTickUnit(tickLength, format);
            tickUnits.add(tempTickUnit);
            tempAxis.setStandardTickUnits(tickUnits);
            tempAxis.setTickUnit(tempTickUnit);
        }
		tempAxis.setDefaultAutoRange(tempRange);
		tempAxis.setRange(tempRange);
		
		// let the axes produce sensible ranges instead of setting low as 0 and high to max
		domainAxis.resizeRange(0, 0);
		rHAxis.resizeRange(0, 0);
		tempAxis.resizeRange(0, 0);
		
		if (ds[0].time == null) {
			updateAxis();
		}
	} // onUpdateClimate
	
	/**
	 * Sets the default range of the graph's x-axis.
	 */
	private void updateAxis() {
		Range range;
		switch (config.getUsedAxis()) {
		case 1:
		case 2:
			double time = _startTime - 62125920000000L;
			range = new Range(time, time+1);
			break;
		case 0:
		default:
			range = new Range(0, 1);
			break;
		}
		
		ValueAxis axis = cp1.getChart().getXYPlot().getDomainAxis();
		axis.setDefaultAutoRange(range);
		axis.setAutoRange(true);
		axis.setRange(range);
	} // updateAxis
	
	/**
	 * Keeps the span between _startTime and _endTime while moving the start, then sets the new
	 * start on the axes, the marker and all four datasets; in the first branch only _oldStartTime
	 * changes, so a start date set while the hour axis is shown is stored for later.
	 */
	private void updateClimate(final long startTime) {
		if (Objects.equals(cp1.getChart().getXYPlot().getDomainAxis(), defaultAxis) 
				&& _startTime == 0 
				&& startTime != 0) {
			// do not update axis if we are in the default axis scheme and we are going to use a period axis
			_oldStartTime = startTime;
		} else {
			// With a start of 1000, end of 5000 and new start 9000 the end becomes 13000; with no
			// end yet it is the start plus 1.
			if (_endTime == 0) {
				_endTime = startTime + 1;
			} else {
				_endTime = startTime + (_endTime - _startTime);
			}
			
			if (_startTime != startTime) {
				_oldStartTime = startTime;
			}
			// Must be set before updateCharts, which reads _startTime to build the domain range.
			_startTime = startTime;
			
			updateCharts();
			
			marker.setStartTime(startTime);
			// Re-runs the marker with the current slider value so the shading uses the new start
			// time.
			marker.stateChanged(new ChangeEvent(slider));
			
			ds[0].setStartTime(startTime);
			ds[1].setStartTime(startTime);
			dsMouldGrowth.setStartTime(startTime);
			dsMouldIndex.setStartTime(startTime);
			
			cp1.restoreAutoBounds();
			cpMouldGrowth.restoreAutoBounds();
			cpMouldIndex.restoreAutoBounds();
			// fix for invalid domain axes
			if (cp1.getChart().getXYPlot().getDomainAxis().getRange().getLowerBound() == -1) {
				Range range = new Range(0, 1);
				for (ChartPanel cp : new ChartPanel[]{cp1, cpMouldGrowth, cpMouldIndex}) {
					cp.getChart().getXYPlot().getDomainAxis().setRange(range);
				}
			}
		}
		
		if (ds[0].time == null) {
			updateAxis();
		}
	} // updateClimate
	
	/**
	 * The index shown is the maximum of the whole index series, or 0 when it is empty, while the
	 * time span runs from the slider position up to 8760 items later or the last item; with fewer
	 * than two items from there the image is left unchanged.
	 */
	private void updateSignalImage() {
		mouldIndex = dsMouldIndex.data.get(0).stream().mapToDouble(Double::doubleValue).max().orElseGet(() -> 0d);
		logger.debug("calculated MI {}", mouldIndex);
		final int index1 = slider.getValue();
		// With the slider at 0 and 20000 items, index2 is 8760; with 5000 items it is 4999.
		final int index2 = Math.min(index1 + 8760, dsMouldIndex.getItemCount(0) - 1);
		logger.trace("updateSignalImage from {} to {}", index1, index2);
		if (index2 > index1) {
			// time span from the slider position, at most one year
			final double dt = dsMouldIndex.time.get(index2) - dsMouldIndex.time.get(index1);
			updateBackgroundImage(dt, mouldIndex);				
		}
	}
	private void updateBackgroundImage(final double dt, final double mouldIndex) {
		logger.trace("updateBackgroundImage({}, {})", dt, mouldIndex);
		// The image depends on the time span, the index and the signal model set from the case
		// type.
		final Image img = signalLight.getImage(dt, mouldIndex, signalModel);
		cp1.getChart().setBackgroundImage(img);
		logger.debug("set signal light");
	}
	
	@Override
	public void calcFinished() { 
		logger.debug("calculation finished: updating charts");
		// For each chart the current domain range becomes the default auto range and auto range is
		// turned on again.
		for (ChartPanel cp : new ChartPanel[]{cp1, cpMouldGrowth, cpMouldIndex}) {
			cp.getChart().setAntiAlias(true);
			ValueAxis axis = cp.getChart().getXYPlot().getDomainAxis();

			Class<?> clazz = null;
			if (axis instanceof AbstractNumberAxis) {
				((AbstractNumberAxis) axis).adjustDomainTickUnits(axis.getDefaultAutoRange());
			} else if (axis instanceof WUFIPeriodAxis) {
				// A period axis uses milliseconds as its period class while it is reset, then gets
				// its previous class back.
				clazz = ((WUFIPeriodAxis) axis).getAutoRangeTimePeriodClass();
				((WUFIPeriodAxis) axis).setAutoRangeTimePeriodClass(WufiMillisecond.class);
			} 
			axis.setDefaultAutoRange(axis.getRange());
			axis.resizeRange(0);
			if (clazz != null) {
				((WUFIPeriodAxis) axis).setAutoRangeTimePeriodClass(clazz);
			}
		}
		updateSignalImage();
	}

	@Override
	public void calcStarted() {
		// Anti-aliasing stays off until calcFinished turns it on again.
		cp1.restoreAutoBounds();
		cpMouldGrowth.restoreAutoBounds();
		cpMouldIndex.restoreAutoBounds();
		
		cp1.getChart().setAntiAlias(false);
		cpMouldGrowth.getChart().setAntiAlias(false);
		cpMouldIndex.getChart().setAntiAlias(false);
	}

	@Override
	public void resultChanged(final List<Double> growth, final List<Double> index) {
		// Any exception during the update is caught and dropped, so the method never throws to the
		// calculation side.
		try {
			updateResult(dsMouldGrowth, growth);
			updateResult(dsMouldIndex, index);
			dsMouldGrowth.fireDatasetChanged();
			dsMouldIndex.fireDatasetChanged();
			
			cpMouldGrowth.restoreAutoBounds();
			cpMouldIndex.restoreAutoBounds();
			
			// Refreshes the marker with the current slider value after new result data.
			marker.stateChanged(new ChangeEvent(slider));
		} catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * The domain range covers all temperature items, at least one step wide: 100 items give 0 to
	 * 99 hours, or with a start time S the range S to S plus 99 times 3600000 milliseconds.
	 */
	private void updateCharts() {
		Range range;
		if (_startTime == 0) {
			range = new Range(0, Math.max(ds[0].getItemCount(0) - 1, 1));
		} else {
			range = new Range(_startTime, _startTime + Math.max(ds[0].getItemCount(0) - 1, 1) * 3600000L);
		}

		// The three plots share one domain axis after construction, so this loop repeats the same
		// settings on it.
		for (ChartPanel cp : new ChartPanel[]{cp1, cpMouldGrowth, cpMouldIndex}) {
			ValueAxis axis = cp.getChart().getXYPlot().getDomainAxis();
			axis.setRange(range);
			if (axis instanceof AbstractNumberAxis) {
				((AbstractNumberAxis) axis).autoAdjustRange();
				((AbstractNumberAxis) axis).adjustDomainTickUnits(range);
			} else if (axis instanceof WUFIPeriodAxis) {
				final WUFIPeriodAxis axis1 = (WUFIPeriodAxis) axis;
				final Class<?> clazz = axis1.getAutoRangeTimePeriodClass();
				// Period axes adjust their range in milliseconds and then get their previous
				// period class back.
				axis1.setAutoRangeTimePeriodClass(WufiMillisecond.class);
				if (axis instanceof WUFIQuarterPeriodAxis) {
					((WUFIQuarterPeriodAxis) axis).autoAdjustRange();
				} else if (axis instanceof WUFIMonthPeriodAxis) {
					((WUFIMonthPeriodAxis) axis).autoAdjustRange();
				}
				axis1.setAutoRangeTimePeriodClass(clazz);
			} 
			axis.resizeRange(0, 0);
			axis.setAutoRange(true);
			axis.setDefaultAutoRange(range);
		}
		
		// The y axes of the result charts take their default range from the plotted data; with no
		// data getDataRange returns null and the axis is left as it is.
		for (ChartPanel cp : new ChartPanel[]{cpMouldGrowth, cpMouldIndex}) {
			XYPlot plot = cp.getChart().getXYPlot();
			ValueAxis rangeAxis = plot.getRangeAxis();
			
			Range range1 = plot.getDataRange(rangeAxis);
			if (range1 != null) {
				rangeAxis.setDefaultAutoRange(range1);
				rangeAxis.setAutoRange(true);
				if (rangeAxis instanceof AbstractNumberAxis) {
					((AbstractNumberAxis) rangeAxis).autoAdjustRange();
				}
			}
		}
	}
	
	private void defaultAxisSchemeChanged(int usedAxis) {
		setAxis(usedAxis);
		// While the temperature dataset has no time list yet, updateAxis sets an initial range for
		// the chosen scheme.
		if (ds[0].time == null) {
			updateAxis();
		}
	}

	/**
	 * Appends the new part of the result to the dataset's first series,
	 * or replaces the series if the result is not longer than it.
	 */
	private static void updateResult(final ResultsXYDataset ds, final List<Double> result) {
		// Items already in the series are kept and not compared, so this relies on each result
		// repeating the earlier values at the start: a series of 5 and a result of 8 gets items 5
		// to 7 appended, a result of 5 replaces all, and an empty result empties the series.
		final List<Double> mm = ds.data.get(0);
		final int index2 = result.size() - 1;
		int index1 = Math.min(mm.size(), index2);
		if (index1 < 0) {
			index1 = 0;
		}
		if (index2 <= index1) {
			mm.clear();
			mm.addAll(result);
		} else {
			final List<Double> g = result.subList(index1, index2 + 1);
			mm.addAll(g);
		}
	}

	/**
	 * Listens to the temperature dataset to size itself and also registers the marker for its own
	 * changes, so moving the knob moves the shading.
	 */
	class MySlider extends JSlider implements DatasetChangeListener, javax.swing.event.ChangeListener {
		private static final long serialVersionUID = -1721008192518505320L;

		public MySlider (final int orientation,
				final int min,
				final int max,
				final int value) {
			super(orientation, min, max, value);
			setPaintTrack(true);
			
			// The marker field is built before the slider in the constructor, so it is set when
			// registered here.
			addChangeListener(marker);
			addChangeListener(this);
		}
		
		/**
		 * @see org.jfree.data.general.DatasetChangeListener#datasetChanged(org.jfree.data.general.DatasetChangeEvent)
		 */
		@Override
		public void datasetChanged(final DatasetChangeEvent event) {
			final Dataset ds = event.getDataset();
			if (ds instanceof ResultsXYDataset) {
				final ResultsXYDataset ds1 = (ResultsXYDataset) ds;
				// The slider chooses the start of a one-year window of 8760 steps: 17521 items at
				// step size 1 give a maximum of 8760; 8760 steps or fewer hide the slider and
				// rescale the charts.
				final int max = (int) ((ds1.getItemCount(0) - 1) * ds1.getStepSize());
				if (max > 8760) {
					setMaximum(max - 8760);
					setEnabled(true);
					setVisible(true);
				} else {
					setMaximum(0);
					setEnabled(false);
					setVisible(false);
					// update axes
					updateCharts();
				}
			}
		}
		
		public void update() {
			
		}

		/**
		 * 
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		@Override
		public void stateChanged(final javax.swing.event.ChangeEvent e) {
		}
	}
	
	/**
	 * Each instance asks the two upper y axes and the two result y axes for their space and takes
	 * the largest left and smallest right, plus the upper domain axis's right tick label inset, so
	 * all charts reserve the same margins and their plot areas line up.
	 */
	private class MyNumberAxis extends AbstractNumberAxis {
		private static final long serialVersionUID = -2146950302306751049L;

		/**
		 * calls {@link super.reserveSpace} but makes the method public
		 */
		public AxisSpace reserveSpace1(Graphics2D g2, Plot plot,
				Rectangle2D plotArea, RectangleEdge edge, AxisSpace space) {
			// Calls the base implementation directly so that one axis asking another for its space
			// does not enter the other's override and start an endless mutual recursion.
			return super.reserveSpace(g2, plot, plotArea, edge, space);
		}
		
		/**
		 * @see de.syvalio.post.gui.util.AbstractNumberAxis#reserveSpace(java.awt.Graphics2D, org.jfree.chart.plot.Plot, java.awt.geom.Rectangle2D, org.jfree.chart.ui.RectangleEdge, org.jfree.chart.axis.AxisSpace)
		 */
		@Override
		public AxisSpace reserveSpace(Graphics2D g2, Plot plot,
				Rectangle2D plotArea, RectangleEdge edge, AxisSpace space) {
			AxisSpace as = super.reserveSpace(g2, plot, plotArea, edge, space);
			
			AxisSpace as11;
			ValueAxis axis11 = cp1.getChart().getXYPlot().getRangeAxis(0);
			if (!Objects.equals(axis11, this)) {
				if (axis11 instanceof MyNumberAxis) {
					as11 = ((MyNumberAxis) axis11).reserveSpace1(g2, plot, plotArea, edge, null);
				} else {
					as11 = axis11.reserveSpace(g2, plot, plotArea, edge, null);
				}
			} else {
				as11 = as;
			}

			AxisSpace as12;
			ValueAxis axis12 = cp1.getChart().getXYPlot().getRangeAxis(1);
			if (!Objects.equals(axis12, this)) {
				if (axis12 instanceof MyNumberAxis) {
					as12 = ((MyNumberAxis) axis12).reserveSpace1(g2, plot, plotArea, edge, null);
				} else {
					as12 = axis12.reserveSpace(g2, plot, plotArea, edge, null);
				}
			} else {
				as12 = as;
			}

			AxisSpace as21;
			ValueAxis axis21 = cpMouldGrowth.getChart().getXYPlot().getRangeAxis();
			if (!Objects.equals(axis21, this)) {
				if (axis21 instanceof MyNumberAxis) {
					as21 = ((MyNumberAxis) axis21).reserveSpace1(g2, plot, plotArea, edge, null);
				} else {
					as21 = axis21.reserveSpace(g2, plot, plotArea, edge, null);
				}
			} else {
				as21 = as;
			}

			AxisSpace as22;
			ValueAxis axis22 = cpMouldIndex.getChart().getXYPlot().getRangeAxis();
			if (!Objects.equals(axis22, this)) {
				if (axis22 instanceof MyNumberAxis) {
					as22 = ((MyNumberAxis) axis22).reserveSpace1(g2, plot, plotArea, edge, null);
				} else {
					as22 = axis22.reserveSpace(g2, plot, plotArea, edge, null);
				}
			} else {
				as22 = as;
			}
			
			List<Double> left = new ArrayList<Double>(4);
			left.add(as11.getLeft());
			left.add(as12.getLeft());
			left.add(as21.getLeft());
			left.add(as22.getLeft());
			as.setLeft(Collections.max(left));
			
			List<Double> right = new ArrayList<Double>(4);
			right.add(as11.getRight());
			right.add(as12.getRight());
			right.add(as21.getRight());
			right.add(as22.getRight());
			// Only the left side uses the maximum; the right side takes the minimum of the four
			// and adds the tick label inset.
			as.setRight(Collections.min(right) + cp1.getChart().getXYPlot().getDomainAxis().getTickLabelInsets().getRight());
			
			cp1.repaint();
			cpMouldGrowth.repaint();
			cpMouldIndex.repaint();
			
			return as;
		}
		
		@Override
		public void resizeRange(double percent) {
			// With a percent of zero the domain is first set explicitly from _startTime to an end
			// derived from the growth dataset's last time value, and the result y axes get their
			// data range as default.
			if (percent == 0) {
				int v = slider.getValue();
				boolean va = slider.getValueIsAdjusting();
				// The slider jumps to 0 while the bounds are set and its value and adjusting flag
				// are restored afterwards; each setValue fires change events to the marker.
				slider.setValueIsAdjusting(true);
				slider.setValue(0);
	
				XYPlot plot = cp1.getChart().getXYPlot();
				ValueAxis domainAxis = plot.getDomainAxis();
				domainAxis.setLowerBound(_startTime);
				int size = dsMouldGrowth.time.size();
				// Empty time data gives an end equal to the start; start 0 uses the last hour
				// value; otherwise with start S and last time 8759 the end is S plus 8759 times
				// 3600000 minus 1000 milliseconds.
				if (size == 0) {
					_endTime = _startTime;
				} else if (_startTime == 0) {
					_endTime = dsMouldGrowth.time.get(size - 1).longValue();
				} else {
					_endTime = _startTime + dsMouldGrowth.time.get(size - 1).longValue() * 3600000L - 1000;
				}
				domainAxis.setUpperBound(_endTime);
				
				for (ChartPanel cp : new ChartPanel[]{cpMouldGrowth, cpMouldIndex}) {
					plot = cp.getChart().getXYPlot();
					
					final ValueAxis rangeAxis = plot.getRangeAxis();
					final Range range = plot.getDataRange(rangeAxis);
					if (range != null) {
						rangeAxis.setDefaultAutoRange(range);
						rangeAxis.setAutoRange(true);
					}
				}
				
				slider.setValue(v);
				slider.setValueIsAdjusting(va);
				slider.update();
			}
			super.resizeRange(percent);
		}
	}
	
	/**
	 * Shades the domain from 0 up to the slider position, painted in the index panel's background
	 * color at alpha 0.6.
	 */
	class MyMarker implements javax.swing.event.ChangeListener {
		private IntervalMarker im1 = new IntervalMarker(0, 0);
		private long startTime;
		
		public MyMarker(final long startTime) {
			this.startTime = startTime;
			im1.setAlpha(0.6f);
			im1.setPaint(cpMouldIndex.getBackground());
		}
		
		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		/**
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		@Override
		public void stateChanged(ChangeEvent e) {
			// Callers pass the slider as the event source, either the slider itself or a
			// ChangeEvent built on it.
			final JSlider sld = (JSlider) e.getSource();
			final int beginIndex = Math.max(sld.getValue(), 0);
			// With start S and slider 100 the end is S plus 360000000 milliseconds; with start 0
			// it is simply 100 hours.
			if (startTime != 0) {
				im1.setEndValue(startTime + beginIndex * 3600000L);
			} else {
				im1.setEndValue(beginIndex);
			}
		}
	}
}
