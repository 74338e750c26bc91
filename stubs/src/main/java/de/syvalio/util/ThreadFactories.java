// Small replacement for the missing framework class: thread factories.
package de.syvalio.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadFactories {

	private ThreadFactories() {
	}

	/**
	 * Daemon threads named prefix-1, prefix-2, …, so unclosed executors do not keep the JVM alive.
	 */
	public static ThreadFactory newNamedDaemonThreadFactory(String namePrefix) {
		AtomicInteger count = new AtomicInteger();
		return r -> {
			Thread t = new Thread(r, namePrefix + "-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		};
	}
}
