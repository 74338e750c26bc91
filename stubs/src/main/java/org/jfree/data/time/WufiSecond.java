// Small replacement for the missing framework class: a second period valid in any year.
package org.jfree.data.time;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** One second; unlike Second it does not go through Day, so it works before 1900. */
public class WufiSecond extends RegularTimePeriod {
	private static final long serialVersionUID = 1L;

	/** First millisecond of the second. */
	private final long first;

	public WufiSecond(Date date, TimeZone zone, Locale locale) {
		this(Math.floorDiv(date.getTime(), 1000) * 1000);
	}

	private WufiSecond(long first) {
		this.first = first;
	}

	@Override
	public RegularTimePeriod previous() {
		return new WufiSecond(first - 1000);
	}

	@Override
	public RegularTimePeriod next() {
		return new WufiSecond(first + 1000);
	}

	@Override
	public long getSerialIndex() {
		return first / 1000;
	}

	@Override
	public void peg(Calendar calendar) {
	}

	@Override
	public long getFirstMillisecond() {
		return first;
	}

	@Override
	public long getFirstMillisecond(Calendar calendar) {
		return first;
	}

	@Override
	public long getLastMillisecond() {
		return first + 999;
	}

	@Override
	public long getLastMillisecond(Calendar calendar) {
		return first + 999;
	}

	@Override
	public int compareTo(Object o) {
		return Long.compare(first, ((RegularTimePeriod) o).getFirstMillisecond());
	}
}
