/*
 * Runs a VTT mould calculation without a user interface. Key=value parameters fill a VTTCaseType,
 * a climate text file is parsed into ClimateDataType rows, and VTTCore computes on those rows. The
 * constructor does all the setup and registers a VttResultsListener on the core. export then
 * starts the core, blocks on the listener's latch until the calculation finishes, and writes a
 * twelve-row parameter header followed by one delimited row per recorded step. The start index and
 * the delimiter are shared state: both may be changed while parsing and are reused when the header
 * and signal light are written.
 */
package de.syvalio.vtt;

import de.syvalio.gui.translation.format.DecimalScientificFormat;
import de.syvalio.post.data.SignalLight;
import de.syvalio.post.data.SignalModel;
import de.syvalio.post.util.FileCharsetHelper;
import de.syvalio.post.wufi1d.UpdateListener;
import de.syvalio.types.wufi1d.ClimateDataType;
import de.syvalio.vtt.types.VTTCaseType;

import java.io.File;
import java.io.IOException;
import java.nio.DoubleBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.property.SimpleIntegerProperty;

import org.jetbrains.annotations.VisibleForTesting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutomaticExport {

    private static final Logger logger = LoggerFactory.getLogger(AutomaticExport.class);

    /**
     * Any single semicolon, tab or space ends a data field; with split limit -1, two adjacent
     * separators yield an empty field, which shifts the later column positions.
     */
    private static final Pattern SEPARATOR_PATTERN = Pattern.compile("[;\t ]");
    /**
     * Header names are separated by quote, separator, quote, so the first name keeps its leading
     * quote and the last its trailing quote; the contains checks in readClimate are not affected.
     */
    private static final Pattern HEADER_SEPARATOR_PATTERN = Pattern.compile("\"[;\t ]\"");

    public static final String MATERIAL = "Material";
    public static final String SENSITIVITY = "Sensitivity";
    public static final String EXPOSITION_CLASS = "Exposition Class";
    public static final String WOOD_SPECIES = "Wood Species";
    public static final String START_INDEX = "Start Index";
    public static final String SURFACE_QUALITY = "Surface Quality";
    public static final String MATERIAL_DECLINE = "Material Decline";

    /**
     * Matches the twelve header.add calls in createHeader.
     */
    public static final int HEADER_ROWS = 12;

    private final VTTCore core;
    private final VttResultsListener resultsListener;
    /**
     * The property object itself is passed to VTTCore, so the value adjusted in the constructor is
     * the one the core reads.
     */
    private final SimpleIntegerProperty startIndex = new SimpleIntegerProperty(0);
    private final VTTCaseType caseType;
    private final File climateFile;
    /**
     * Only used to join exported lines; input lines are split by SEPARATOR_PATTERN regardless of
     * this value.
     */
    private String delimiter = "\t";
    /**
     * Stays true unless the climate header has a [-] column.
     */
    private boolean humidityInPercent = true;

    public AutomaticExport(Collection<String> parameters, File climateFile) throws IOException {
        this.caseType = setParameters(parameters);
        this.climateFile = climateFile;
        List<ClimateDataType> cliData = readClimate(climateFile.toPath());
        // A negative start counts back from the end: with 100 rows and a start of -1, the start
        // becomes 100 + -1 - 1 = 98. This needs setParameters and readClimate to have run first.
        int start = startIndex.get();
        if (start < 0) {
            startIndex.set(cliData.size() + start - 1);
        }
        this.core = new VTTCore(this.caseType, startIndex, cliData);
        // Presized to the climate row count; the listener is registered here so it is in place
        // before export calls execute.
        resultsListener = new VttResultsListener(cliData.size());
        core.addUpdateListener(resultsListener);
    }

    private VTTCaseType setParameters(Collection<String> parameters) {
        VTTCaseType caseType = new VTTCaseType();
        // An empty collection keeps the VTTCaseType defaults and a start index of 0.
        if (!parameters.isEmpty()) {
            Pattern equalsPattern = Pattern.compile("=");
            // Each entry must contain '='. Limit 2 keeps any further '=' in the value. Keys are
            // trimmed and must match the constants exactly, while values are upper-cased so enum
            // names match in any case. A duplicate key makes toMap throw IllegalStateException,
            // and unknown keys are ignored.
            Map<String, String> paramMap = parameters.stream()
                .map(s -> equalsPattern.split(s, 2))
                .collect(Collectors.toMap(split -> split[0].trim(), split -> split[1].trim().toUpperCase(Locale.ROOT)));
            // valueOf throws IllegalArgumentException for an unknown name, and the numeric parses
            // throw NumberFormatException for text that is not a number.
            Optional.ofNullable(paramMap.get(MATERIAL)).map(Material::valueOf).ifPresent(caseType::setMaterial);
            Optional.ofNullable(paramMap.get(SENSITIVITY))
                .map(SensitivityClass::valueOf)
                .ifPresent(caseType::setSensitivityClass);
            Optional.ofNullable(paramMap.get(MATERIAL_DECLINE))
                .map(Double::parseDouble)
                .ifPresent(caseType::setMaterialDecline);
            Optional.ofNullable(paramMap.get(SURFACE_QUALITY))
                .map(Double::parseDouble)
                .ifPresent(caseType::setWoodSurface);
            Optional.ofNullable(paramMap.get(WOOD_SPECIES))
                .map(Double::parseDouble)
                .ifPresent(caseType::setWoodSpecies);
            Optional.ofNullable(paramMap.get(EXPOSITION_CLASS))
                .map(SignalModel::valueOf)
                .ifPresent(caseType::setSignalModel);
            Optional.ofNullable(paramMap.get(START_INDEX)).map(Integer::parseInt).ifPresent(startIndex::set);
        }
        return caseType;
    }

    @VisibleForTesting
    List<ClimateDataType> readClimate(Path climateFile) throws IOException {
        // detect charset and header
        FileCharsetHelper charsetHelper = FileCharsetHelper.detect(climateFile);

        // default columns
        int timeColumn = 0;
        // Without a header, columns 0, 1 and 2 are taken as time, temperature and humidity.
        int temperatureColumn = 1;
        int humidityColumn = 2;

        // check header line
        if (charsetHelper.hasHeaderLine()) {
            String headerLine = Objects.requireNonNull(charsetHelper.headerLine());
            // check if delimiter is enclosed by quotes
            if (headerLine.indexOf('"') == 0) {
                String[] split = headerLine.split("\"", -1);
                if (split.length >= 3) {
                    delimiter = split[2];
                }
            }
            // set column indices using the header information
            String[] splitHeader = HEADER_SEPARATOR_PATTERN.split(headerLine, -1);
            // Each header name is tested in order for Time, [°C], [%] and [-]. A later matching
            // column overrides an earlier one, and names that match nothing are logged and
            // ignored.
            for (int i = 0; i < splitHeader.length; i++) {
                String part = splitHeader[i];
                if (part.contains("Time")) {
                    if (i != 0) {
                        logger.warn("setting date time column index to {}", i);
                    }
                    timeColumn = i;
                } else if (part.contains("[°C]")) {
                    temperatureColumn = i;
                } else if (part.contains("[%]")) {
                    humidityInPercent = true;
                    humidityColumn = i;
                } else if (part.contains("[-]")) {
                    humidityInPercent = false;
                    humidityColumn = i;
                } else {
                    logger.info("unable to determine `{}` as a climate data type", part);
                }
            }
        }
        // we use an array because we know it is final in the next statement
        final int[] columns = new int[] { timeColumn, temperatureColumn, humidityColumn };

        // scientific format
        NumberFormat format = new DecimalScientificFormat();
        // Skips as many lines as the helper reports, and every remaining line becomes one row. An
        // unparsable or empty field aborts the whole read with a RuntimeException, and
        // try-with-resources closes the file either way.
        try (Stream<String> stream = Files.lines(climateFile, charsetHelper.charset())) {
            // read climate data using the already determined parameters
            return stream.skip(charsetHelper.skipLines())
                .map(line -> SEPARATOR_PATTERN.split(line, -1))
                .map(split -> {
                    ClimateDataType climateDataType = new ClimateDataType();
                    climateDataType.setTime(parseFloat(split[columns[0]], format));
                    climateDataType.setTe(parseFloat(split[columns[1]], format));
                    climateDataType.setRh(asRelativeHumidity(parseFloat(split[columns[2]], format)));
                    return climateDataType;
                })
                .collect(Collectors.toList());
        }
    }

    /**
     * In percent mode, 75 becomes 0.75; fraction values pass through unchanged.
     */
    private float asRelativeHumidity(float value) {
        if (humidityInPercent) {
            return value / 100F;
        }
        return value;
    }

    /**
     * A ParseException is logged and rethrown unchecked, because a checked exception cannot leave
     * the stream lambda in readClimate.
     */
    private static float parseFloat(String value, NumberFormat format) {
        try {
            return format.parse(value).floatValue();
        } catch (ParseException e) {
            logger.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true or throws. The latch counts down only once, so after the first finished
     * calculation any later await returns at once.
     */
    public boolean export(File exportFile) throws IOException {
        core.execute();
        try {
            resultsListener.calculationFinished().await();
            List<ResultData> results = resultsListener.getResults();
            List<String> exportList = new ArrayList<>(createHeader(results));
            results.stream()
                .map(res -> String.join(delimiter,
                    Double.toString(res.time()),
                    Double.toString(res.temperature()),
                    Double.toString(res.humidity()),
                    Double.toString(res.growthRate()),
                    Double.toString(res.mouldIndex())))
                .forEach(exportList::add);
            // CREATE with TRUNCATE_EXISTING overwrites an existing file; Files.write encodes the
            // lines as UTF-8.
            Files.write(exportFile.toPath(),
                exportList,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING,
                StandardOpenOption.WRITE);
            return true;
        } catch (InterruptedException e) {
            logger.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    private Collection<String> createHeader(List<ResultData> results) {
        // Sized for the header plus one line per result, since the header's contents are copied
        // into the export list.
        Collection<String> header = new ArrayList<>(HEADER_ROWS + results.size());
        header.add("Automatic VTT export for " + climateFile.getPath() + " using parameters:");
        header.add(padLeft(EXPOSITION_CLASS) + caseType.getSignalModel().name());
        header.add(padLeft(MATERIAL) + caseType.getMaterial().name());
        header.add(padLeft(SENSITIVITY) + caseType.getSensitivityClass().name());
        header.add(padLeft(MATERIAL_DECLINE) + caseType.getMaterialDecline());
        header.add(padLeft(SURFACE_QUALITY) + caseType.getWoodSurface());
        header.add(padLeft(WOOD_SPECIES) + caseType.getWoodSpecies());
        header.add(padLeft(START_INDEX) + startIndex.get());
        header.add("");
        // The maximum mould index is formatted with two decimals in the default locale, so the
        // decimal separator can be a comma.
        header.add(padLeft("Signal Light") +
            String.format("%s (max mould index=%.2f)", status(results).name(), getMaxMouldIndex(results)));
        header.add("");
        header.add(String.join(delimiter,
            "Time [h]",
            "Temperature [°C]",
            "Humidity [-]",
            "Mould Growth Rate [-]",
            "Mould Growth Index [-]"));
        return header;
    }

    private static String padLeft(String value) {
        // Left-justifies in 18 characters: "Material:" gets nine trailing spaces, so all values
        // start in the same column.
        return String.format("%-18s", value + ":");
    }

    private SignalLight.Status status(List<ResultData> resultData) {
        double maxMouldIndex = getMaxMouldIndex(resultData);
        int index1 = startIndex.get();
        // The window ends 8760 results after the start or at the last result. With start 0 and 100
        // results, index2 is 99; with 20000 results, it is 8760. If the start is at or past the
        // last result, index2 <= index1 and the status stays NONE.
        int index2 = Math.min(index1 + 8760, resultData.size() - 1);
        SignalLight.Status status = SignalLight.Status.NONE;
        if (index2 > index1) {
            double dt = resultData.get(index2).time() - resultData.get(index1).time();
            status = SignalLight.getStatus(dt, maxMouldIndex, caseType.getSignalModel());
        }
        return status;
    }

    private static double getMaxMouldIndex(Collection<ResultData> resultData) {
        // An empty result list gives 0.
        return resultData.stream().mapToDouble(ResultData::mouldIndex).max().orElse(0);
    }

    /**
     * Collects one ResultData per calculation step and releases a waiting export when the
     * calculation ends.
     */
    private static class VttResultsListener implements UpdateListener {

        private final List<ResultData> results;
        private final CountDownLatch finished = new CountDownLatch(1);

        private VttResultsListener(int expectedSize) {
            results = new ArrayList<>(expectedSize);
        }

        @Override
        public void calcStarted() {
        }

        @Override
        public void calcFinished(boolean aborted) {
            // Counts down whether or not the run was aborted, so export then writes whatever steps
            // were recorded.
            finished.countDown();
        }

        @Override
        public void stepPerformed(double currentTime, DoubleBuffer te, DoubleBuffer fi, DoubleBuffer w,
            int iter,
            double resfi, double reste, int flag) {
            // te and fi are read relatively, at their current position, which advances that
            // position; w is read at absolute indices 0 and 1.
            double temperature = te.get();
            double humidity = fi.get();
            double growRate = w.get(0);
            double mouldIndex = w.get(1);
            results.add(new ResultData(currentTime, temperature, humidity, growRate, mouldIndex));
        }

        public void stepInitiated(double currentTime, DoubleBuffer te, DoubleBuffer fi) {

        }

        public void getBoundaryConditions(DoubleBuffer bc) {

        }

        public List<ResultData> getResults() {
            // A read-only view over the live list, not a copy.
            return Collections.unmodifiableList(results);
        }

        public CountDownLatch calculationFinished() {
            return finished;
        }
    }

    /**
     * Immutable-by-use record of one step's time, climate and mould values, compared by value.
     */
    private static final class ResultData {
        double time;
        double temperature;
        double humidity;
        double growthRate;
        double mouldIndex;

        public ResultData(double time, double temperature, double humidity, double growthRate, double mouldIndex) {
            this.time = time;
            this.temperature = temperature;
            this.humidity = humidity;
            this.growthRate = growthRate;
            this.mouldIndex = mouldIndex;
        }

        public double time() {
            return time;
        }

        public double temperature() {
            return temperature;
        }

        public double humidity() {
            return humidity;
        }

        public double growthRate() {
            return growthRate;
        }

        public double mouldIndex() {
            return mouldIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResultData)) {
                return false;
            }

            ResultData that = (ResultData) o;

            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching
            // the bit-based hashCode below.
            if (Double.compare(that.time, time) != 0) {
                return false;
            }
            if (Double.compare(that.temperature, temperature) != 0) {
                return false;
            }
            if (Double.compare(that.humidity, humidity) != 0) {
                return false;
            }
            if (Double.compare(that.growthRate, growthRate) != 0) {
                return false;
            }
            return Double.compare(that.mouldIndex, mouldIndex) == 0;
        }

        @Override
        public int hashCode() {
            long temp;
            temp = Double.doubleToLongBits(time);
            // Each double's 64-bit pattern is folded to an int by XOR of its halves and combined
            // with multiplier 31.
            int result = (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(temperature);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(humidity);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(growthRate);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(mouldIndex);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }
    }
}
