// Small replacement for the missing framework class: the signal light judging a maximum mould index.
package de.syvalio.post.data;

import de.syvalio.post.Config;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

/**
 * The images are small discs drawn in code, one per status, all of the same size.
 */
public class SignalLight {

	public enum Status {
		NONE, GREEN, YELLOW, RED
	}

	private static final int SIZE = 24;
	private static final double ASHRAE_LIMIT = 3;

	private final Map<Status, Image> images = new EnumMap<>(Status.class);

	public SignalLight() {
		images.put(Status.NONE, disc(Color.GRAY));
		images.put(Status.GREEN, disc(new Color(0, 170, 0)));
		images.put(Status.YELLOW, disc(new Color(240, 200, 0)));
		images.put(Status.RED, disc(new Color(210, 0, 0)));
	}

	private static Image disc(Color color) {
		BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(color);
		g.fillOval(1, 1, SIZE - 2, SIZE - 2);
		g.setColor(Color.DARK_GRAY);
		g.drawOval(1, 1, SIZE - 2, SIZE - 2);
		g.dispose();
		return img;
	}

	public Image none() {
		return images.get(Status.NONE);
	}

	public Image getImage(double dt, double maxMouldIndex, ExpositionClass model) {
		return images.get(getStatus(dt, maxMouldIndex, model));
	}

	/**
	 * NONE for the model NONE or dt &lt;= 0 (hours); otherwise GREEN below L1, YELLOW below L2, RED
	 * from L2 on, with Config's interior or other limits; ASHRAE has the one limit 3 (GREEN, RED).
	 */
	public static Status getStatus(double dt, double maxMouldIndex, ExpositionClass model) {
		if (!(model instanceof SignalModel) || model == SignalModel.NONE || dt <= 0) {
			return Status.NONE;
		}
		if (model == SignalModel.ASHRAE) {
			return maxMouldIndex < ASHRAE_LIMIT ? Status.GREEN : Status.RED;
		}
		Config config = Config.getInstance();
		boolean interior = model == SignalModel.INTERIOR;
		double l1 = interior ? config.getL1_InteriourVal() : config.getL1Val();
		double l2 = interior ? config.getL2_InteriourVal() : config.getL2Val();
		return maxMouldIndex < l1 ? Status.GREEN : maxMouldIndex < l2 ? Status.YELLOW : Status.RED;
	}
}
