/*
 * Builds an InputDialog on a VTTData that wraps a VTTCaseType, clicks its Swing controls on the
 * event thread, and checks two things. First, the case fields, compared through the params string,
 * must match a case set up directly from a material's presets. Second, the calculation, meaning
 * the last mould index delivered to the shared results queue, must match. awaitResultOf computes
 * the reference through its own VTTData and drains results until the same value arrives.
 * OptionsTest reuses the static find and edt helpers.
 */
package de.syvalio.vtt.gui;

import static org.junit.jupiter.api.Assertions.*;

import de.syvalio.gui.FormattedDecimalField;
import de.syvalio.gui.translation.Translatable;
import de.syvalio.gui.translation.Translator;
import de.syvalio.post.data.SignalModel;
import de.syvalio.types.wufi1d.ClimateDataType;
import de.syvalio.vtt.*;
import de.syvalio.vtt.types.VTTCaseType;

import java.awt.*;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.*;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

/** The input panel bound to a VTTData's case, as VTTProject joins them. */
class InputDialogTest {

	private VTTCaseType caseType;
	private InputDialog dialog;
	/**
	 * Receives the last mould index of each result from every case opened in the test. Older
	 * values stay queued, which awaitResultOf tolerates.
	 */
	private final BlockingQueue<Double> results = new LinkedBlockingQueue<>();

	@Test
	void materialOnEachTabSetsPresetsAndComputesAgain() throws Exception {
		open(preset(Material.Natural.SAPWOOD));
		// One material per tab: index 0 Natural, 1 Other and 2 Ashrae.
		Material[] picks = { Material.Natural.OSB, Material.Other.GLASS_METAL, Material.Ashrae.CONCRETE_AERATED };
		for (int i = 0; i < picks.length; i++) {
			int tab = i;
			Material m = picks[i];
			edt(() -> {
				tabs().setSelectedIndex(tab);
				find(tab(tab), JComboBox.class).get(0).setSelectedItem(m);
			});
			// Choosing a material must rewrite every preset field of the case.
			assertEquals(params(preset(m)), params(caseType));
			awaitResultOf(preset(m));
		}
	}

	@Test
	void userDefinedValuesReachCaseAndCalculationAndSurviveReopening() throws Exception {
		open(preset(Material.Natural.SAPWOOD));
		edt(() -> {
			// The first checkbox on tab 0 unlocks user-defined values. Clicking it again below
			// restores the sapwood presets.
			find(tab(0), JCheckBox.class).get(0).doClick();
			radio("sensitivityClass", SensitivityClass.RESISTANT.translatable()).doClick();
			radio("surface.type", Surface.USER_DEFINED.translatable(Material.Natural.SAPWOOD)).doClick();
			// type asserts that the field is enabled, which holds only after the USER_DEFINED
			// radio button has been clicked.
			type("surface.type", "1.5");
			radio("wood.type", WoodType.USER_DEFINED.translatable()).doClick();
			type("wood.type", "0.5");
		});
		VTTCaseType expected = preset(Material.Natural.SAPWOOD);
		expected.setSensitivityClass(SensitivityClass.RESISTANT);
		expected.setWoodSurface(1.5);
		expected.setWoodSpecies(0.5);
		assertEquals(params(expected), params(caseType));
		awaitResultOf(expected);
		// A copy holding the user values, kept so the dialog can be reopened with them later.
		VTTCaseType saved = new VTTCaseType(caseType);

		edt(() -> find(tab(0), JCheckBox.class).get(0).doClick());
		assertEquals(params(preset(Material.Natural.SAPWOOD)), params(caseType));

		// the ASHRAE tab offers a user-defined decline
		edt(() -> {
			tabs().setSelectedIndex(2);
			find(tab(2), JComboBox.class).get(0).setSelectedItem(Material.Ashrae.SPRUCE_BOARD);
			find(tab(2), JCheckBox.class).get(0).doClick();
			radio("materialClass", MaterialClass.USER_DEFINED.translatable()).doClick();
			type("materialClass", "0.3");
		});
		// Only the decline is checked here, since the other fields keep their Ashrae presets.
		assertEquals(0.3, caseType.getMaterialDecline());

		open(saved);
		// Reopening with the saved copy must bring the checkbox back checked and keep the user
		// values.
		assertTrue(find(tab(0), JCheckBox.class).get(0).isSelected());
		assertEquals(params(expected), params(caseType));
	}

	@Test
	void expositionComboSetsSignalModel() throws Exception {
		open(preset(Material.Other.BRICK));
		for (SignalModel model : SignalModel.values()) {
			// The first combo box in the whole dialog is the exposition class, and each
			// SignalModel value must reach the case.
			edt(() -> find(dialog, JComboBox.class).get(0).setSelectedItem(model));
			assertEquals(model, caseType.getSignalModel());
		}
	}

	/**
	 * Fills every parameter from the material's own defaults.
	 */
	private static VTTCaseType preset(Material m) {
		VTTCaseType c = new VTTCaseType();
		c.setMaterial(m);
		c.setSensitivityClass(m.sensitivity());
		c.setMaterialDecline(m.material().decline());
		c.setWoodSurface(m.surface().quality());
		c.setWoodSpecies(m.woodType().value());
		return c;
	}

	/**
	 * Covers material, sensitivity, decline, surface and species only. The doubles are printed
	 * with toString, so matching strings means equal values.
	 */
	private static String params(VTTCaseType c) {
		return c.getMaterial().name() + " " + c.getSensitivityClass().name() + " " + c.getMaterialDecline()
				+ " " + c.getWoodSurface() + " " + c.getWoodSpecies();
	}

	private void open(VTTCaseType c) throws Exception {
		caseType = c;
		VTTData data = new VTTData(c);
		// The dialog is built before the listener is added and the climate is set, so results
		// arrive only once the climate is in place.
		edt(() -> dialog = new InputDialog(data));
		listen(data, results);
		data.setClimateData(climate());
	}

	private static void listen(VTTData data, BlockingQueue<Double> queue) {
		data.addResultListener(new ResultListener() {
			@Override
			public void resultChanged(List<Double> growth, List<Double> index) {
				// Only the final mould index is queued.
				queue.add(index.get(index.size() - 1));
			}

			@Override
			public void calcFinished() {
			}

			@Override
			public void calcStarted() {
			}
		});
	}

	/** Warm and humid, so the mould index grows. */
	private static List<ClimateDataType> climate() {
		// 1000 hours at 25 °C and 97 %.
		List<ClimateDataType> list = new ArrayList<>();
		for (int h = 0; h < 1000; h++) {
			ClimateDataType d = new ClimateDataType();
			d.setTime(h);
			d.setTe(25);
			d.setRh(0.97f);
			list.add(d);
		}
		return list;
	}

	/** Waits until the dialog's case delivers what a case set up directly computes. */
	private void awaitResultOf(VTTCaseType reference) throws Exception {
		// A separate queue keeps the reference results apart from the dialog's results.
		BlockingQueue<Double> reply = new LinkedBlockingQueue<>();
		reference.getData().observableItems().setAll(climate());
		// The reference case already holds its climate, and the test expects its VTTData to
		// deliver a result without setClimateData being called.
		edt(() -> listen(new VTTData(reference), reply));
		double want = reply.poll(20, TimeUnit.SECONDS);
		assertTrue(want > 0);
		// got != want unboxes and compares numerically. Values left over from earlier settings are
		// skipped, and 20 s with no result fails the test.
		for (Double got = results.poll(20, TimeUnit.SECONDS); got == null || got != want; got = results.poll(20, TimeUnit.SECONDS)) {
			assertNotNull(got, "no result " + want);
		}
	}

	private JTabbedPane tabs() {
		return find(dialog, JTabbedPane.class).get(0);
	}

	private Container tab(int i) {
		return (Container) tabs().getComponentAt(i);
	}

	/** The panel titled with the key on the selected tab. */
	private Container panel(String key) {
		// Matches JPanels on the selected tab whose CompoundBorder has a TitledBorder outside with
		// the translated key as its title, and throws if there is none.
		return find(tab(tabs().getSelectedIndex()), JPanel.class).stream()
				.filter(p -> p.getBorder() instanceof CompoundBorder
						&& ((TitledBorder) ((CompoundBorder) p.getBorder()).getOutsideBorder()).getTitle().equals(Translator.translate(key)))
				.findFirst().orElseThrow();
	}

	private JRadioButton radio(String panel, Translatable text) {
		return find(panel(panel), JRadioButton.class).stream()
				.filter(b -> b.getText().equals(Translator.translate(text))).findFirst().orElseThrow();
	}

	private void type(String panel, String text) throws Exception {
		FormattedDecimalField field = find(panel(panel), FormattedDecimalField.class).get(0);
		assertTrue(field.isEnabled());
		field.setText(text);
		field.commitEdit();
	}

	/**
	 * Collects every matching descendant, depth first in getComponents order, but not c itself.
	 * Callers rely on this order when they use get(0).
	 */
	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}

	/**
	 * Unlike Runnable, run may throw checked exceptions.
	 */
	interface Action {
		void run() throws Exception;
	}

	static void edt(Action a) throws Exception {
		// Any Exception caught on the event thread is stored here and rethrown on the calling
		// thread.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				a.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) throw failure[0];
	}
}
