/*
 * Starts the application: main() constructs VTT, and the constructor hands the config and version
 * singletons plus the command-line arguments to DefaultPostProcessor. The overrides below supply
 * the translation bundle, the main window, a file-driven export and the locales offered.
 */
package de.syvalio.vtt;

import de.syvalio.post.DefaultPostProcessor;
import de.syvalio.post.PostData;
import de.syvalio.post.gui.DefaultMain;
import de.syvalio.post.util.FileCharsetHelper;
import de.syvalio.types.wufi1d.CaseType;
import de.syvalio.vtt.gui.MainVtt;
import de.syvalio.vtt.gui.Version;
import de.syvalio.vtt.gui.translation.GuiBundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class VTT extends DefaultPostProcessor {

	protected VTT(String[] args) {
		super(VTTConfig.getInstance(), Version.getInstance(), args);
	}

	public static void main(String[] args) {
		new VTT(args);
	}

	@Override
	public Class<?> translationBundle() {
		return GuiBundle.class;
	}

	@Override
	public DefaultMain<? extends PostData, ? extends CaseType> main() {
		return new MainVtt();
	}

	@Override
	public boolean export(@Nullable File parameterFile, File climateFile, File exportFile) throws IOException {
		List<String> parameters = Collections.emptyList();
		if (parameterFile != null) {
			Path parameter = parameterFile.toPath();
			FileCharsetHelper charsetHelper = FileCharsetHelper.detect(parameter);
			parameters = Files.readAllLines(parameter, charsetHelper.charset());
		}

		AutomaticExport automaticExport = new AutomaticExport(parameters, climateFile);
		return automaticExport.export(exportFile);
	}

	@Override
	protected Collection<Locale> getAllowedLocales() {
		return Arrays.asList(Locale.ENGLISH, Locale.KOREAN);
	}
}
