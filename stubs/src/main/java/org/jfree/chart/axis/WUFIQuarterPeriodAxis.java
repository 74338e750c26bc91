// Small replacement for the missing framework class: a calendar axis divided into quarters.
package org.jfree.chart.axis;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jfree.data.time.Quarter;
import org.jfree.data.time.Year;

/** Ticks at quarters, labelled Q1 to Q4 and with the year. */
public class WUFIQuarterPeriodAxis extends WUFIPeriodAxis {
	private static final long serialVersionUID = 1L;

	public WUFIQuarterPeriodAxis(String label) {
		super(label, new Quarter());
		final SimpleDateFormat quarterFormat = new SimpleDateFormat() {
			private static final long serialVersionUID = 1L;

			@Override
			public StringBuffer format(Date date, StringBuffer buffer, FieldPosition pos) {
				calendar.setTime(date);
				return buffer.append('Q').append(calendar.get(java.util.Calendar.MONTH) / 3 + 1);
			}
		};
		setLabelInfo(new PeriodAxisLabelInfo[] {
				new PeriodAxisLabelInfo(Quarter.class, quarterFormat),
				new PeriodAxisLabelInfo(Year.class, new SimpleDateFormat("yyyy"))});
	}
}
