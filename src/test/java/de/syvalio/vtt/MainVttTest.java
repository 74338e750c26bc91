/*
 * Drives the main window through MainVtt, always on the Swing event thread. The edt helper wraps
 * each callable in a FutureTask, runs it with invokeAndWait and returns its result to the test
 * thread. The tests save and reopen a project, wait for a computed mould index to appear, import a
 * post XML file, and compare and remove cases. climate() writes every climate file to the same
 * name, so each call replaces the previous file.
 */
package de.syvalio.vtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.syvalio.post.data.SignalModel;
import de.syvalio.vtt.gui.MainVtt;
import de.syvalio.vtt.gui.VTTResultsPane;
import de.syvalio.vtt.types.VTTCaseType;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's jobs, driven through MainVtt on the Swing thread (needs a display, e.g. xvfb-run).
 */
class MainVttTest {

	@TempDir
	Path dir;

	@Test
	void savedProjectOpensWithItsCasesParametersAndClimate() throws Exception {
		MainVtt main = edt(MainVtt::new);
		File project = dir.resolve("p.vtt.xml").toFile();
		VTTCaseType saved = edt(() -> {
			// importClimate is called right after newCase, and the reopened project shows that the
			// climate lands in the case just created.
			WUFIVTTData d = main.newCase();
			main.importClimate(climate(48));
			d.getCaseType().setMaterial(Material.Natural.OSB);
			d.getCaseType().setSignalModel(SignalModel.INTERIOR);
			// A second, empty case, so the saved project must reopen with exactly two cases.
			main.newCase();
			assertTrue(main.hasChanges());
			main.saveProject(project);
			// The copy is taken on the event thread and later compared by equals with the reopened
			// case.
			return new VTTCaseType(d.getCaseType());
		});
		assertFalse(main.hasChanges());

		MainVtt reopened = edt(MainVtt::new);
		List<WUFIVTTData> cases = edt(() -> {
			reopened.openProject(project);
			return reopened.getPostProject().getData();
		});
		assertEquals(2, cases.size());
		assertEquals(saved, cases.get(0).getCaseType());
		assertEquals(Material.Natural.OSB, saved.getMaterial());
		// Record 1 is an odd hour, so it was written as 95 % and must read back as the fraction
		// 0.95.
		assertEquals(48, cases.get(0).getCaseType().getData().observableItems().size());
		assertEquals(0.95F, cases.get(0).getCaseType().getData().observableItems().get(1).getRh(), 1e-6);
		assertFalse(reopened.hasChanges());
	}

	@Test
	void newCaseShowsItsComputedMouldIndex() throws Exception {
		MainVtt main = edt(MainVtt::new);
		VTTResultsPane pane = edt(() -> {
			main.newCase();
			main.importClimate(climate(100));
			return find(main.getContentPane(), VTTResultsPane.class);
		});
		long end = System.currentTimeMillis() + 10_000;
		// The mould index is computed asynchronously. The loop polls the item count of series 0
		// every 50 ms for up to 10 s, until there is one value per climate record (100).
		while (edt(() -> pane.getDatasetIndex().getItemCount(0)) < 100 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(100, edt(() -> pane.getDatasetIndex().getItemCount(0)));
		// At 20 °C with 97/95 % humidity the last index (item 99) must have grown above zero.
		assertTrue(edt(() -> pane.getDatasetIndex().getYValue(0, 99)) > 0);
		// File > New project: no case stays selected or on screen
		assertEquals(Arrays.asList(null, null), edt(() -> {
			// The result is built with Arrays.asList because List.of rejects nulls, and both the
			// selection and the results pane must be null.
			main.newProject();
			return Arrays.asList(main.getSelectedCase(), find(main.getContentPane(), VTTResultsPane.class));
		}));
	}

	@Test
	void postFileCasesJoinTheProject() throws Exception {
		Path post = dir.resolve("post.xml");
		// A minimal post file holding one case named Roof with two records whose RH is already a
		// fraction.
		Files.writeString(post, "<WUFI-VTT><case><name>Roof</name><climate>"
				+ "<record time=\"0\" te=\"20\" rh=\"0.9\"/><record time=\"1\" te=\"21\" rh=\"0.8\"/>"
				+ "</climate></case></WUFI-VTT>");
		MainVtt main = edt(MainVtt::new);
		VTTCaseType read = edt(() -> {
			main.newCase();
			main.importPostFile(post.toFile());
			// Index 1 is used because index 0 holds the case made by newCase, so the imported case
			// is appended after it.
			return main.getPostProject().getData().get(1).getCaseType();
		});
		assertEquals("Roof", read.getName());
		assertEquals(2, read.getData().observableItems().size());
		assertTrue(main.hasChanges());
	}

	@Test
	void comparingAndRemovingLeaveTheOtherCaseIntact() throws Exception {
		MainVtt main = edt(MainVtt::new);
		File climate = climate(24);
		List<Integer> seriesShown = new ArrayList<>();
		List<WUFIVTTData> cases = edt(() -> {
			WUFIVTTData a = main.newCase();
			main.importClimate(climate);
			WUFIVTTData b = main.newCase();
			main.importClimate(climate);
			// Selecting a first makes the results pane found next the one that belongs to a.
			main.caseSelected(a.getCaseType());
			VTTResultsPane paneA = find(main.getContentPane(), VTTResultsPane.class);
			// The first compare adds b's curve (2 series) and the second removes it again (1
			// series). Only these two counts are recorded.
			main.compare(a, b);
			seriesShown.add(paneA.getDatasetIndex().getSeriesCount());
			main.compare(a, b);
			seriesShown.add(paneA.getDatasetIndex().getSeriesCount());
			main.compare(b, a);
			main.caseSelected(b.getCaseType());
			main.removeCase();
			return List.of(a, b);
		});
		assertEquals(List.of(2, 1), seriesShown);
		assertEquals(List.of(cases.get(0)), main.getPostProject().getData());
		assertEquals(24, cases.get(0).getCaseType().getData().observableItems().size());
		// After b is removed, a is the only case left and becomes the selection.
		assertSame(cases.get(0), main.getSelectedCase());
	}

	private File climate(int hours) throws IOException {
		List<String> lines = new ArrayList<>(List.of("\"Time [h]\"\t\"Temperature [°C]\"\t\"RH [%]\""));
		for (int h = 0; h < hours; h++) {
			// Even hours get 97 % and odd hours 95 %. With no charset argument, Files.write
			// encodes in UTF-8.
			lines.add(h + "\t20\t" + (h % 2 == 0 ? 97 : 95));
		}
		return Files.write(dir.resolve("climate.txt"), lines).toFile();
	}

	/**
	 * Searches depth first, starting with c itself, returns the first component of the type, and
	 * returns null if none is found.
	 */
	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container container) {
			for (Component child : container.getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T> T edt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeAndWait(task);
		// If the callable threw, get rethrows its exception wrapped in an ExecutionException, so
		// the test fails.
		return task.get();
	}
}
