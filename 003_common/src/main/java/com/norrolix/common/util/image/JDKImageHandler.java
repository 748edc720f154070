package com.norrolix.common.util.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * ImageHandler on the JDK's ImageIO and Java2D: the image is scaled and written in the format
 * of the destination file's extension (jpg when it has none).
 */
public class JDKImageHandler implements ImageHandler {

	/**
	 * bb true keeps the proportions and fits the image into w x h (never enlarging it); false
	 * scales it to exactly w x h.
	 */
	@Override
	public String compress(File source, File dest, int w, int h, boolean bb) {
		try {
			BufferedImage src = ImageIO.read(source);
			if (src == null) {
				return COMPRESS_FAILED;
			}
			int width = w, height = h;
			if (bb) {
				// The scale factor is capped at 1 so small images are never enlarged. For example,
				// 4000x3000 into 800x800 gives min(0.2, 0.267) = 0.2, so the result is 800x600.
				double ratio = Math.min(1d, Math.min((double) w / src.getWidth(), (double) h / src.getHeight()));
				// Each side is at least 1 pixel, so a very thin image never rounds to a zero-sized
				// one.
				width = Math.max(1, (int) Math.round(src.getWidth() * ratio));
				height = Math.max(1, (int) Math.round(src.getHeight() * ratio));
			}
			// The image has no alpha channel; transparent areas get the white background from
			// drawImage.
			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, width, height, Color.WHITE, null);
			g.dispose();
			String name = dest.getName();
			// The extension is used as given, e.g. "a.png" gives png; a name with no dot is
			// written as jpg.
			String format = name.lastIndexOf('.') < 0 ? "jpg" : name.substring(name.lastIndexOf('.') + 1);
			// write returns false when ImageIO has no writer for that format.
			return ImageIO.write(img, format, dest) ? COMPRESS_SUCCESSED : COMPRESS_FAILED;
		} catch (Exception e) {
			return COMPRESS_FAILED;
		}
	}

	/**
	 * Writes the image again at its own size, in the destination's format.
	 */
	@Override
	public String compress(File source, File dest) {
		// MAX_VALUE bounds make the ratio 1, so the size is kept.
		return compress(source, dest, Integer.MAX_VALUE, Integer.MAX_VALUE, true);
	}
}
