/*
 * Runs VTTCore directly, without any GUI. climate builds lists of hourly records. run configures a
 * HIGH-sensitivity case with decline 1 and species and surface 0, runs the core with executeNow,
 * and collects two values from the w buffer at every step: growth rate in w[0] and mould index in
 * w[1]. The tests check the critical-humidity limits, the timing of the decline and the effect of
 * a start index.
 */
package de.syvalio.vtt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.syvalio.post.wufi1d.UpdateListener;
import de.syvalio.types.wufi1d.ClimateDataType;
import de.syvalio.vtt.types.VTTCaseType;

import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.property.SimpleIntegerProperty;

import org.junit.jupiter.api.Test;

class VTTCoreTest {

	/**
	 * One hour expressed in days, so a rate per day multiplied by HOUR gives the expected value
	 * for one hourly step.
	 */
	private static final double HOUR = 1 / 24.0;

	/**
	 * Hourly records, te in °C and rh as a fraction.
	 */
	private static List<ClimateDataType> climate(int from, int hours, double te, double rh) {
		List<ClimateDataType> list = new ArrayList<>();
		for (int h = from; h < from + hours; h++) {
			ClimateDataType c = new ClimateDataType();
			c.setTime(h);
			c.setTe((float) te);
			c.setRh((float) rh);
			list.add(c);
		}
		return list;
	}

	/**
	 * Runs a core over the records; returns the growth rate and the mould index of every step.
	 */
	private static double[][] run(List<ClimateDataType> records, int startIndex) throws Exception {
		VTTCaseType caseType = new VTTCaseType();
		caseType.setSensitivityClass(SensitivityClass.HIGH);
		caseType.setMaterialDecline(1);
		caseType.setWoodSpecies(0);
		caseType.setWoodSurface(0);
		// The start index is passed as an integer property, the same form in which VTTData
		// supplies it.
		VTTCore core = new VTTCore(caseType, new SimpleIntegerProperty(startIndex), records);
		List<double[]> steps = new ArrayList<>();
		core.addUpdateListener(new UpdateListener() {
			public void calcStarted() {
			}

			public void calcFinished(boolean aborted) {
			}

			public void stepPerformed(double t, DoubleBuffer te, DoubleBuffer fi, DoubleBuffer w, int iter, double resfi, double reste, int flag) {
				// Both values are copied out at once. te and fi are not read.
				steps.add(new double[] { w.get(0), w.get(1) });
			}
		});
		// The steps list is read straight after this call, so run relies on executeNow having
		// delivered every step before it returns.
		core.executeNow();
		return new double[][] { steps.stream().mapToDouble(s -> s[0]).toArray(), steps.stream().mapToDouble(s -> s[1]).toArray() };
	}

	@Test
	void noGrowthOutsideZeroToFiftyDegrees() throws Exception {
		double tmax = VTTCore.locateTmax(SensitivityClass.HIGH);
		// A critical RH of 100 means no growth is possible, which is expected at 0 °C and at 50.5
		// °C, while 25 °C allows growth.
		assertEquals(100, VTTCore.RHCrit(0, 80, tmax));
		assertEquals(100, VTTCore.RHCrit(50.5, 80, tmax));
		assertTrue(VTTCore.RHCrit(25, 80, tmax) < 100);
		// saturated air at 55 °C still lets nothing grow
		assertTrue(Arrays.stream(run(climate(0, 48, 55, 1), 0)[1]).allMatch(m -> m == 0));
	}

	@Test
	void declineIsFastFor6HoursThenPausesUntilADayThenSlow() throws Exception {
		List<ClimateDataType> records = climate(0, 48, 25, 0.97);
		records.addAll(climate(48, 30, 25, 0.5));
		double[] dm = run(records, 0)[0];
		// k hours after the last humid record (hour 47)
		for (int k = 1; k <= 30; k++) {
			// Worked example: for k from 1 to 6 the rate is -0.032/24 per hour, for k from 7 to 24
			// it is 0, and from k = 25 it is -0.016/24. Because the last humid record is hour 47,
			// k = 25 checks dm[72].
			double expected = k <= 6 ? -0.032 * HOUR : k <= 24 ? 0 : -0.016 * HOUR;
			assertEquals(expected, dm[47 + k], 1e-12, "hour " + k);
		}
	}

	@Test
	void startIndexReportsZerosBeforeItAndModelsFromIt() throws Exception {
		List<ClimateDataType> records = climate(0, 100, 25, 0.97);
		double[] m = run(records, 30)[1];
		assertEquals(100, m.length);
		// The first 31 values, indices 0 to 30, are zero, so the start record itself still reports
		// 0.
		assertArrayEquals(new double[31], Arrays.copyOf(m, 31));
		// Records 30 to 99 are run on their own from index 0, copied into a new list, and must end
		// at the same mould index as the run that starts at 30.
		double[] fromStart = run(new ArrayList<>(records.subList(30, 100)), 0)[1];
		assertEquals(fromStart[fromStart.length - 1], m[99], 1e-12);
	}
}
