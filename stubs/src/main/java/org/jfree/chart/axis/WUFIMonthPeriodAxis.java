// Small replacement for the missing framework class: a calendar axis divided into months.
package org.jfree.chart.axis;

import org.jfree.data.time.Month;

/** Ticks at months, labelled with the month and the year. */
public class WUFIMonthPeriodAxis extends WUFIPeriodAxis {
	private static final long serialVersionUID = 1L;

	public WUFIMonthPeriodAxis(String label) {
		super(label, new Month());
	}
}
