// Small replacement for the missing framework class: a second period valid in any year.
package org.jfree.data.time;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** One second; unlike Second it does not go through Day, so it works before 1900. */
public class WufiSecond extends WufiMillisecond {
	private static final long serialVersionUID = 1L;

	public WufiSecond(Date date, TimeZone zone, Locale locale) {
		this(Math.floorDiv(date.getTime(), 1000) * 1000);
	}

	private WufiSecond(long first) {
		super(first, 1000);
	}

	@Override
	public RegularTimePeriod previous() {
		return new WufiSecond(getFirstMillisecond() - 1000);
	}

	@Override
	public RegularTimePeriod next() {
		return new WufiSecond(getFirstMillisecond() + 1000);
	}
}
