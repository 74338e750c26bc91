// Small replacement for the missing framework class: a millisecond period valid in any year.
package org.jfree.data.time;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** One millisecond (subclasses: a longer fixed length); unlike Millisecond it does not go through Day, so it works before 1900. */
public class WufiMillisecond extends RegularTimePeriod {
	private static final long serialVersionUID = 1L;

	/** First millisecond of the period. */
	private final long first;
	/** Length of the period in milliseconds. */
	private final long length;

	public WufiMillisecond(Date date, TimeZone zone, Locale locale) {
		this(date.getTime(), 1);
	}

	protected WufiMillisecond(long first, long length) {
		this.first = first;
		this.length = length;
	}

	@Override
	public RegularTimePeriod previous() {
		return new WufiMillisecond(first - 1, 1);
	}

	@Override
	public RegularTimePeriod next() {
		return new WufiMillisecond(first + 1, 1);
	}

	@Override
	public long getSerialIndex() {
		return Math.floorDiv(first, length);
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
		return first + length - 1;
	}

	@Override
	public long getLastMillisecond(Calendar calendar) {
		return getLastMillisecond();
	}

	@Override
	public int compareTo(Object o) {
		return Long.compare(first, ((RegularTimePeriod) o).getFirstMillisecond());
	}
}
