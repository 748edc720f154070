/*
 * Draws a 400 by 200 test image, saves it as PNG, and runs the JDK image handler over it, checking
 * output sizes and result codes.
 */
package com.norrolix.common.util.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageHandlerFactoryTest {

	@Test
	void imageIsCompressedIntoTheBoxKeepingItsProportions(@TempDir Path dir) throws Exception {
		BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		for (int x = 0; x < 400; x++) {
			// Pixels where x times y is a multiple of 7 get a seeded random colour and the rest
			// get one flat colour. The image is therefore the same on every run and not trivial to
			// compress.
			for (int y = 0; y < 200; y++) {
				img.setRGB(x, y, x * y % 7 == 0 ? random.nextInt() : 0x336699);
			}
		}
		File src = dir.resolve("src.png").toFile(), small = dir.resolve("small.jpg").toFile(), exact = dir.resolve("exact.png").toFile();
		ImageIO.write(img, "png", src);
		ImageHandler handler = ImageHandlerFactory.getJDKImageHandler();

		// With true, the 400x200 image is fitted inside 100x100 keeping its 2:1 shape, which gives
		// 100x50. The JPEG must also come out smaller than the PNG.
		assertEquals(ImageHandler.COMPRESS_SUCCESSED, handler.compress(src, small, 100, 100, true));
		BufferedImage out = ImageIO.read(small);
		assertEquals("100x50", out.getWidth() + "x" + out.getHeight());
		assertTrue(small.length() < src.length());
		// With false the height equals the box height of 40. The width is not checked.
		assertEquals(ImageHandler.COMPRESS_SUCCESSED, handler.compress(src, exact, 30, 40, false));
		assertEquals(40, ImageIO.read(exact).getHeight());
		// Without a box the width stays at 400.
		assertEquals(ImageHandler.COMPRESS_SUCCESSED, handler.compress(src, small));
		assertEquals(400, ImageIO.read(small).getWidth());

		// An unknown output extension and a missing source both return COMPRESS_FAILED rather than
		// throwing.
		assertEquals(ImageHandler.COMPRESS_FAILED, handler.compress(small, dir.resolve("x.nosuchformat").toFile()));
		assertEquals(ImageHandler.COMPRESS_FAILED, handler.compress(dir.resolve("missing.png").toFile(), small));
	}
}
