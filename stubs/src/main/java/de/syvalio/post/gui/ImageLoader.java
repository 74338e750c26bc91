// Small replacement for the missing framework class: loads the window icons of a resource package.
package de.syvalio.post.gui;

import java.awt.Image;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public final class ImageLoader {

	private static final int[] SIZES = { 16, 24, 32, 48, 64, 128, 256 };

	private ImageLoader() {
	}

	/**
	 * @return the images icon_&lt;size&gt;.png found in the package, smallest first; missing sizes are skipped
	 */
	public static List<Image> getIcons(Package pkg) {
		String path = pkg.getName().replace('.', '/');
		List<Image> icons = new ArrayList<>();
		for (int size : SIZES) {
			URL url = ImageLoader.class.getClassLoader().getResource(path + "/icon_" + size + ".png");
			if (url != null) {
				try {
					icons.add(ImageIO.read(url));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		return icons;
	}
}
