// Small replacement for the missing framework class: the program's start (window or command-line export).
package de.syvalio.post;

import de.syvalio.gui.translation.Translator;
import de.syvalio.post.gui.DefaultMain;
import de.syvalio.post.gui.DefaultVersion;
import de.syvalio.types.wufi1d.CaseType;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * The constructor does the whole start. With no arguments it shows the main window; otherwise it
 * runs {@code --climate FILE --export FILE [--parameters FILE]} and exits (0 on success, 1 with
 * the error on stderr).
 */
public abstract class DefaultPostProcessor {

	protected DefaultPostProcessor(Config config, DefaultVersion version, String[] args) {
		Collection<Locale> allowed = getAllowedLocales();
		Locale locale = allowed.stream()
				.filter(l -> l.getLanguage().equals(Locale.getDefault().getLanguage()))
				.findFirst()
				.orElse(allowed.iterator().next());
		Translator.setBundle(translationBundle(), locale);
		if (args.length == 0) {
			SwingUtilities.invokeLater(() -> main().setVisible(true));
			return;
		}
		File climate = null;
		File export = null;
		File parameters = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--climate": climate = new File(args[i + 1]); break;
				case "--export": export = new File(args[i + 1]); break;
				case "--parameters": parameters = new File(args[i + 1]); break;
				default: break;
			}
		}
		try {
			if (climate == null || export == null) {
				throw new IllegalArgumentException("usage: --climate FILE --export FILE [--parameters FILE]");
			}
			if (!export(parameters, climate, export)) {
				throw new IOException("export failed");
			}
			System.out.println("Results written to " + export.getAbsolutePath());
		} catch (Exception e) {
			System.err.println("Export failed: " + e);
			System.exit(1);
		}
		System.exit(0);
	}

	public abstract Class<?> translationBundle();

	public abstract DefaultMain<? extends PostData, ? extends CaseType> main();

	public abstract boolean export(File parameterFile, File climateFile, File exportFile) throws IOException;

	protected abstract Collection<Locale> getAllowedLocales();
}
