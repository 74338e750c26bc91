// Small replacement for the missing framework class: a millisecond period valid in any year.
package org.jfree.data.time;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** One millisecond; unlike Millisecond it does not go through Day, so it works before 1900. */
public class WufiMillisecond extends RegularTimePeriod {
	private static final long serialVersionUID = 1L;

	private final long ms;

	public WufiMillisecond(Date date, TimeZone zone, Locale locale) {
		this(date.getTime());
	}

	private WufiMillisecond(long ms) {
		this.ms = ms;
	}

	@Override
	public RegularTimePeriod previous() {
		return new WufiMillisecond(ms - 1);
	}

	@Override
	public RegularTimePeriod next() {
		return new WufiMillisecond(ms + 1);
	}

	@Override
	public long getSerialIndex() {
		return ms;
	}

	@Override
	public void peg(Calendar calendar) {
	}

	@Override
	public long getFirstMillisecond() {
		return ms;
	}

	@Override
	public long getFirstMillisecond(Calendar calendar) {
		return ms;
	}

	@Override
	public long getLastMillisecond() {
		return ms;
	}

	@Override
	public long getLastMillisecond(Calendar calendar) {
		return ms;
	}

	@Override
	public int compareTo(Object o) {
		return Long.compare(ms, ((RegularTimePeriod) o).getFirstMillisecond());
	}
}
