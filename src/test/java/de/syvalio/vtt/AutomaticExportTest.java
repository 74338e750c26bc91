/*
 * Tests AutomaticExport by writing small climate text files into a JUnit temporary directory, then
 * either reading them back through readClimate or running export and checking the rows that follow
 * AutomaticExport.HEADER_ROWS. Together the tests cover a Latin-1 tab-separated file with humidity
 * in percent, a semicolon file with humidity already given as a fraction, and a negative Start
 * Index parameter.
 */
package de.syvalio.vtt;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.syvalio.types.wufi1d.ClimateDataType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutomaticExportTest {

	@TempDir
	Path dir;

	@Test
	void percentHeaderFindsColumnsInLatin1FileAndGivesFractions() throws Exception {
		// The file is written in ISO-8859-1, so the degree sign takes one byte. RH is given in
		// percent and must come back as 85 → 0.85. The second row's temperature uses exponent
		// notation, and 1.2E1 must parse to 12.
		Path f = Files.write(dir.resolve("c.txt"),
				List.of("\"Time [h]\"\t\"RH [%]\"\t\"Temperature [°C]\"", "0\t85\t20.5", "1\t90\t1.2E1"), ISO_8859_1);
		List<ClimateDataType> c = new AutomaticExport(List.of(), f.toFile()).readClimate(f);
		assertEquals(2, c.size());
		assertEquals(0.85f, c.get(0).getRh(), 1e-6);
		assertEquals(20.5f, c.get(0).getTe());
		assertEquals(12f, c.get(1).getTe());
	}

	@Test
	void fractionHeaderWithQuotedSemicolonKeepsFractionsAndDelimiter() throws Exception {
		// Semicolon-separated with temperature before RH, and the "[-]" unit marks RH as a
		// fraction. The expected 0.85 shows the value is not divided by 100 a second time.
		Path f = Files.write(dir.resolve("c.txt"),
				List.of("\"Time [h]\";\"Temperature [°C]\";\"RH [-]\"", "0;20;0.85", "1;21;0.9"));
		AutomaticExport export = new AutomaticExport(List.of(), f.toFile());
		assertEquals(0.85f, export.readClimate(f).get(0).getRh(), 1e-6);
		File out = dir.resolve("out.txt").toFile();
		export.export(out);
		// The first data row must be split on ';', so the export keeps the input file's delimiter.
		String[] row = Files.readAllLines(out.toPath()).get(AutomaticExport.HEADER_ROWS).split(";");
		assertEquals(5, row.length);
		// Column 2 of the exported row carries RH, and it stays the fraction 0.85.
		assertEquals(0.85, Double.parseDouble(row[2]), 1e-6);
	}

	@Test
	void negativeStartIndexCountsBackFromTheEnd() throws Exception {
		StringBuilder climate = new StringBuilder();
		// The file has no header line: ten hourly rows at 25 °C and 97 %, separated by tabs.
		for (int h = 0; h < 10; h++) {
			climate.append(h).append("\t25\t97\n");
		}
		Path f = Files.writeString(dir.resolve("c.txt"), climate);
		File out = dir.resolve("out.txt").toFile();
		// With ten records at indices 0 to 9, a start of -3 counts back from the last index, 9 - 3
		// = 6, as the header line checked next shows.
		new AutomaticExport(List.of("Start Index=-3"), f.toFile()).export(out);
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals("Start Index:      6", lines.get(7));
		// steps before the start report 0; the model starts at record 6 and grows from there
		assertEquals("0.0", lines.get(AutomaticExport.HEADER_ROWS + 6).split("\t")[4]);
		// Column 4 is the mould index. It is still 0.0 at the start record itself and is first
		// above zero one record later.
		assertTrue(Double.parseDouble(lines.get(AutomaticExport.HEADER_ROWS + 7).split("\t")[4]) > 0);
	}
}
