/*
 * Opens the Options dialog with InputDialogTest's edt and find helpers, changes its three combo
 * boxes and its checkbox, and presses OK, Cancel or Help. The tests then check the shared
 * VTTConfig and the XML settings file under the user's home directory. change builds a fresh
 * dialog each time, and the OK test restores the previous settings in finally.
 */
package de.syvalio.vtt.gui;

import static de.syvalio.vtt.gui.InputDialogTest.edt;
import static de.syvalio.vtt.gui.InputDialogTest.find;
import static org.junit.jupiter.api.Assertions.*;

import de.syvalio.gui.translation.Translator;
import de.syvalio.post.data.SignalModel;
import de.syvalio.post.util.help.JavaHelp;
import de.syvalio.vtt.Material;
import de.syvalio.vtt.VTTConfig;
import de.syvalio.vtt.types.VTTCaseType;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.*;

import org.junit.jupiter.api.Test;

class OptionsTest {

	/**
	 * The shared configuration, which new VTTCaseType instances also read their defaults from.
	 */
	private final VTTConfig cfg = VTTConfig.getInstance();
	/**
	 * The settings file that the assertions read after OK or Cancel.
	 */
	private final Path file = Paths.get(System.getProperty("user.home"), "Documents", "WUFI", "WUFIVTT", "wufivtt.xml");
	private Options options;

	/** Picks values that differ from the current settings. */
	private void change(SignalModel model, Material material, int axis) throws Exception {
		edt(() -> {
			options = new Options();
			// Combo 0 is the exposition model, combo 1 the material and combo 2 the initial axis
			// index. Checkbox 0 toggles the system information setting.
			find(options, JComboBox.class).get(0).setSelectedItem(model);
			find(options, JComboBox.class).get(1).setSelectedItem(material);
			find(options, JComboBox.class).get(2).setSelectedIndex(axis);
			find(options, JCheckBox.class).get(0).doClick();
		});
	}

	private void click(String key) throws Exception {
		// The button is found by its translated label and throws if no label matches.
		edt(() -> find(options, JButton.class).stream()
				.filter(b -> b.getText().equals(Translator.translate(key))).findFirst().orElseThrow().doClick());
	}

	@Test
	void okStoresSettingsForNewCasesAndCharts() throws Exception {
		SignalModel oldModel = cfg.getSignalModel();
		Material oldMaterial = cfg.getMaterial();
		int oldAxis = cfg.getInitialAxis();
		boolean oldInfo = cfg.showSystemInformation();
		// Every new value is chosen to differ from the current one, so the assertions prove that
		// something was written.
		SignalModel model = oldModel == SignalModel.OTHER ? SignalModel.INTERIOR : SignalModel.OTHER;
		Material material = oldMaterial == Material.Other.BRICK ? Material.Natural.OSB : Material.Other.BRICK;
		// Cycles through 0 to 2, so 2 becomes 0.
		int axis = (oldAxis + 1) % 3;
		try {
			change(model, material, axis);
			click("ok");

			String xml = Files.readString(file);
			// The XML is checked by substrings, and the whole file is shown if a check fails.
			assertTrue(xml.contains(">" + material.name() + "<"), xml);
			assertTrue(xml.contains("\"SignalModel\">" + model.id() + "<"), xml);
			assertTrue(xml.contains("\"InitialAxis\">" + axis + "<"), xml);
			assertTrue(xml.contains(">" + !oldInfo + "<"), xml);
			assertEquals(axis, cfg.usedAxes().get());
			// A new case must take its material, that material's sensitivity and its signal model
			// from the stored settings.
			VTTCaseType fresh = new VTTCaseType();
			assertEquals(material, fresh.getMaterial());
			assertEquals(material.sensitivity(), fresh.getSensitivityClass());
			assertEquals(model, fresh.getSignalModel());
			assertFalse(options.isVisible());
		} finally {
			// Autosave is off while the four setters restore the old values, and turned back on
			// afterwards.
			cfg.setAutoSave(false);
			cfg.setSignalModel(oldModel);
			cfg.setMaterial(oldMaterial);
			cfg.setInitialAxis(oldAxis);
			cfg.setShowSystemInformation(oldInfo);
			cfg.setAutoSave(true);
		}
	}

	@Test
	void cancelChangesNothing() throws Exception {
		cfg.setAutoSave(true);
		// The bytes are captured with autosave on, so any write during Cancel would change them.
		byte[] before = Files.readAllBytes(file);
		SignalModel model = cfg.getSignalModel();
		Material material = cfg.getMaterial();
		int axis = cfg.getInitialAxis();
		// (axis + 2) % 3 always differs from axis, so the change is real.
		change(model == SignalModel.NONE ? SignalModel.OTHER : SignalModel.NONE,
				material == Material.Other.PUR ? Material.Other.EPS : Material.Other.PUR, (axis + 2) % 3);
		click("cancel");
		assertArrayEquals(before, Files.readAllBytes(file));
		assertEquals(model, cfg.getSignalModel());
		assertEquals(material, cfg.getMaterial());
		assertEquals(axis, cfg.usedAxes().get());
	}

	@Test
	void helpOpensOptionsPage() throws Exception {
		JavaHelp.setHelpSet("help/WUFIVtt");
		edt(() -> options = new Options());
		click("help");
		// Waits up to 100 × 100 ms for a showing window with a JEditorPane whose page ends in
		// DialogOptions.html.
		for (int i = 0; i < 100 && !showsOptionsPage(); i++) Thread.sleep(100);
		assertTrue(showsOptionsPage());
	}

	private static boolean showsOptionsPage() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && find(w, JEditorPane.class).stream()
					.anyMatch(p -> p.getPage() != null && p.getPage().toString().endsWith("DialogOptions.html"))) return true;
		}
		return false;
	}
}
