/*
 * Runs VTT's command line in a child JVM, the way a user runs the batch export. The child gets the
 * same java binary, classpath and user.home, runs headless, and its stdout and stderr go to the
 * files "out" and "err". exportMouldIndex checks the exit code, the printed output path, the line
 * count, the signal light line and the column header, then returns column 4 of every data row. The
 * tests compare a humid climate with a dry one and check the failure for an unknown material.
 */
package de.syvalio.vtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The batch export as a user runs it: VTT's command line in its own JVM.
 */
class VTTExportTest {

	@TempDir
	Path dir;

	private int vtt(String... args) throws Exception {
		// Using the running JVM's java.home and java.class.path makes the child run the same
		// classes, and passing user.home lets it read the same settings.
		List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + System.getProperty("user.home"), "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), VTT.class.getName()));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectOutput(dir.resolve("out").toFile())
				.redirectError(dir.resolve("err").toFile()).start();
		// A 60 s limit makes a hung process fail the test instead of blocking it.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "VTT did not exit");
		return p.exitValue();
	}

	/**
	 * 200 identical hourly records, with humidity written in percent.
	 */
	private Path climate(String name, double te, double rhPercent) throws IOException {
		List<String> lines = new ArrayList<>(List.of("\"Time [h]\"\t\"Temperature [°C]\"\t\"Relative Humidity [%]\""));
		for (int h = 0; h < 200; h++) {
			lines.add(h + "\t" + te + "\t" + rhPercent);
		}
		return Files.write(dir.resolve(name), lines);
	}

	private Path parameters(String material) throws IOException {
		return Files.write(dir.resolve("p.txt"), List.of("Material=" + material, "Sensitivity=HIGH", "Exposition Class=OTHER"));
	}

	private double[] exportMouldIndex(Path climate) throws Exception {
		File out = dir.resolve("result.txt").toFile();
		assertEquals(0, vtt("--climate", climate.toString(), "--parameters", parameters("sapwood").toString(),
				"--export", out.getPath()));
		// Standard output must name the absolute path of the file that was written.
		assertTrue(Files.readString(dir.resolve("out")).contains(out.getAbsolutePath()));
		List<String> lines = Files.readAllLines(out.toPath());
		// The file holds the header block followed by exactly one row per climate record.
		assertEquals(AutomaticExport.HEADER_ROWS + 200, lines.size());
		assertTrue(lines.get(9).matches("Signal Light: +(GREEN|YELLOW|RED) \\(max mould index=.*\\)"), lines.get(9));
		assertTrue(lines.get(11).startsWith("Time [h]\tTemperature [°C]"));
		return lines.subList(AutomaticExport.HEADER_ROWS, lines.size()).stream()
				.mapToDouble(l -> Double.parseDouble(l.split("\t")[4])).toArray();
	}

	@Test
	void exportWritesOneRowPerRecordWithMouldIndexRisingOnlyInHumidClimate() throws Exception {
		double[] humid = exportMouldIndex(climate("humid.txt", 25, 97));
		// At 25 °C and 97 % the mould index must rise strictly at every record.
		for (int i = 1; i < humid.length; i++) {
			assertTrue(humid[i] > humid[i - 1], "rises at " + i);
		}
		double[] dry = exportMouldIndex(climate("dry.txt", 20, 50));
		// At 20 °C and 50 % it never leaves zero.
		assertTrue(Arrays.stream(dry).allMatch(m -> m == 0));
	}

	@Test
	void unknownMaterialEndsWithMessageAndExitCode1() throws Exception {
		Path out = dir.resolve("result.txt");
		assertEquals(1, vtt("--climate", climate("c.txt", 20, 80).toString(), "--parameters",
				parameters("NO_SUCH_MATERIAL").toString(), "--export", out.toString()));
		// The unknown material name must appear on standard error, and no export file may be
		// created.
		assertTrue(Files.readString(dir.resolve("err")).contains("NO_SUCH_MATERIAL"));
		assertTrue(Files.notExists(out));
	}
}
