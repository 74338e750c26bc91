// Small replacement for the missing framework class: shared text formats.
package de.syvalio.post.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class Formats {

	private Formats() {
	}

	/**
	 * The format of a case's start date, e.g. "2024-01-01 00:00"; a new instance each call.
	 */
	public static DateFormat getDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}
}
