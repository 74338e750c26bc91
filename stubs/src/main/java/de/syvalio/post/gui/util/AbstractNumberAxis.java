// Small replacement for the missing framework class: a number axis for result charts.
package de.syvalio.post.gui.util;

import java.text.DecimalFormat;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.data.Range;

/**
 * A NumberAxis whose standard tick units are a TickUnits (steps of 1, 2.5 and 5 per decade from
 * 1e-7 to 1e9) and whose auto range can be adjusted from outside.
 */
public abstract class AbstractNumberAxis extends NumberAxis {
	private static final long serialVersionUID = 1L;

	/** Hour steps for a time axis: hour, day, week, month, quarter, year and more. */
	private static final double[] HOUR_STEPS = {1, 2, 3, 6, 12, 24, 48, 72, 168, 336, 730, 1460, 2190, 4380, 8760};

	protected AbstractNumberAxis() {
		final TickUnits units = new TickUnits();
		for (int exp = -7; exp <= 9; exp++) {
			final DecimalFormat format = new DecimalFormat(exp < 0 ? "0." + "0".repeat(1 - exp) : "#,##0");
			for (double m : new double[] {1, 2.5, 5}) {
				units.add(new NumberTickUnit(m * Math.pow(10, exp), format));
			}
		}
		setStandardTickUnits(units);
	}

	/** Makes the tick units steps of hours, up to whole years enough to span the range. */
	public void adjustDomainTickUnits(Range range) {
		final TickUnits units = new TickUnits();
		final DecimalFormat format = new DecimalFormat("0");
		for (double h : HOUR_STEPS) {
			units.add(new NumberTickUnit(h, format));
		}
		for (double h = 8760 * 2; h < range.getLength() * 2; h *= 2) {
			units.add(new NumberTickUnit(h, format));
		}
		setStandardTickUnits(units);
	}

	/** Fits the range to the plot's data, or to the default auto range without data. */
	@Override
	public void autoAdjustRange() {
		super.autoAdjustRange();
	}
}
