// Small replacement for the missing framework class: finds a text file's charset and its leading non-data lines.
package de.syvalio.post.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * UTF-8 when the bytes are valid UTF-8, else ISO-8859-1. The lines before the first line whose
 * first cell is a number are skipped; the last of them is the header line.
 */
public class FileCharsetHelper {

	private static final Pattern SEPARATOR = Pattern.compile("[;\t ]");

	private final Charset charset;
	private final long skipLines;
	private final @Nullable String headerLine;

	private FileCharsetHelper(Charset charset, long skipLines, @Nullable String headerLine) {
		this.charset = charset;
		this.skipLines = skipLines;
		this.headerLine = headerLine;
	}

	public static FileCharsetHelper detect(Path file) throws IOException {
		byte[] bytes = Files.readAllBytes(file);
		Charset charset = StandardCharsets.UTF_8;
		String text;
		try {
			text = charset.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			charset = StandardCharsets.ISO_8859_1;
			text = new String(bytes, charset);
		}
		long skip = 0;
		String header = null;
		for (String line : text.split("\r?\n", -1)) {
			if (isData(line)) {
				break;
			}
			skip++;
			header = line;
		}
		return new FileCharsetHelper(charset, skip, header);
	}

	private static boolean isData(String line) {
		try {
			Double.parseDouble(SEPARATOR.split(line.trim(), 2)[0]);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public Charset charset() {
		return charset;
	}

	public boolean hasHeaderLine() {
		return headerLine != null;
	}

	public @Nullable String headerLine() {
		return headerLine;
	}

	/**
	 * The number of leading lines that are not data.
	 */
	public long skipLines() {
		return skipLines;
	}
}
