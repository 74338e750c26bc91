// Small replacement for the missing framework class: a calendar axis (milliseconds) divided into periods.
package org.jfree.chart.axis;

import org.jfree.data.time.RegularTimePeriod;

/**
 * A PeriodAxis that starts with the given period class for its auto range and ticks (not Day,
 * which fails before 1900), and whose auto range can be adjusted from outside.
 */
public abstract class WUFIPeriodAxis extends PeriodAxis {
	private static final long serialVersionUID = 1L;

	protected WUFIPeriodAxis(String label, RegularTimePeriod period) {
		super(label, period, period);
	}

	@Override
	public void autoAdjustRange() {
		super.autoAdjustRange();
	}
}
