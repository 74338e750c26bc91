/*
 * Holds the four sensitivity presets, each carrying six fixed coefficients read through same-named
 * getters, plus a label key and a tooltip key formed by appending ".tooltip". The numbers are enum
 * constants and are only handed out here, and each material preset in Material selects one of
 * these classes.
 */
package de.syvalio.vtt;

import de.syvalio.gui.translation.Translatable;
import de.syvalio.gui.translation.TranslationKey;
import de.syvalio.gui.translation.Translator;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum SensitivityClass implements Translatable {

	HIGH(
			"sensitivityClass.high",
			1., 2.,
			1., 7., 2.,
			80.
	),
	SENSITIVE(
			"sensitivityClass.sensitive",
			0.578, 0.386,
			0.3, 6., 1.,
			80.
	),
	MEDIUM(
			"sensitivityClass.medium",
			0.072, 0.097,
			0., 5., 1.5,
			85.
	),
	RESISTANT(
			"sensitivityClass.resistant",
			0.033, 0.014,
			0., 3., 1.,
			85.
	);

	private final double k11;
	private final double k12;
	private final double v1;
	private final double v7;
	private final double v2;
	private final double minRH;
	private final Translatable translatable;
	private final Translatable toolTip;

	/**
	 * Arguments arrive as description, k11, k12, v1, v7, v2, minRH; the constants pass them in
	 * that order, laid out in groups of two, three and one.
	 */
	SensitivityClass(String description, double k11, double k12, double v1, double v7, double v2, double minRH) {
		this.translatable = new TranslationKey(description);
		this.toolTip = new TranslationKey(description + ".tooltip");
		this.k11 = k11;
		this.k12 = k12;
		this.v1 = v1;
		this.v7 = v7;
		this.v2 = v2;
		this.minRH = minRH;
	}

	public double k11() {
		return k11;
	}

	public double k12() {
		return k12;
	}

	public double v1() {
		return v1;
	}

	public double v7() {
		return v7;
	}

	public double v2() {
		return v2;
	}

	public double minRH() {
		return minRH;
	}

	public String translate() {
		return Translator.translate(translatable);
	}

	public Translatable translatable() {
		return translatable;
	}

	public String toolTip() {
		return Translator.translate(toolTip);
	}

	@Override
	public String toString() {
		return translate();
	}
}
