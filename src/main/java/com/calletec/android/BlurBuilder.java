package com.calletec.android;

import android.graphics.Bitmap;

/**
 * Blurs a background image: the bitmap is scaled down, box-blurred three times across and three
 * times down (close to a Gaussian), and handed back at the small size; an ImageView scales it up.
 */
public class BlurBuilder {

	private static final float BITMAP_SCALE = 0.4f;
	private static final int BLUR_RADIUS = 6;
	private static final int BLUR_PASSES = 3;

	public static Bitmap fastblur(Bitmap sentBitmap) {
		// Scale by 0.4 and round, but keep at least one pixel. 1000×600 becomes 400×240, and a 1×1
		// input stays 1×1 instead of 0 (round(0.4) = 0).
		int width = Math.max(1, Math.round(sentBitmap.getWidth() * BITMAP_SCALE));
		int height = Math.max(1, Math.round(sentBitmap.getHeight() * BITMAP_SCALE));

		Bitmap scaled = Bitmap.createScaledBitmap(sentBitmap, width, height, true);
		// A mutable ARGB_8888 copy, so setPixels can write back and every pixel is one 32-bit int.
		Bitmap bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
		// Recycle only the in-between bitmap, never the caller's one or the one handed back.
		if (scaled != sentBitmap && scaled != bitmap)
			scaled.recycle();

		int[] pix = new int[width * height];
		int[] tmp = new int[width * height];
		bitmap.getPixels(pix, 0, width, 0, 0, width, height);

		for (int p = 0; p < BLUR_PASSES; p++) {
			// Rows go from pix to tmp and columns from tmp back to pix, so each pass ends with the
			// result in pix.
			boxBlur(pix, tmp, width, height, 1, width, BLUR_RADIUS);	// rows
			boxBlur(tmp, pix, height, width, width, 1, BLUR_RADIUS);	// columns
		}

		bitmap.setPixels(pix, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * One box blur along lines of a pixel array: 'lines' lines of 'length' pixels, 'step' apart
	 * within a line and 'lineStep' apart between lines. Edge pixels are repeated past the ends.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
		// Window width: 13 pixels for a radius of 6.
		int div = radius * 2 + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -radius; i <= radius; i++) {
				// Seed the window for pixel 0. Positions before the start repeat the first pixel.
				int c = in[base + Math.min(length - 1, Math.max(0, i)) * step];
				// Alpha uses >>> so it counts as 0..255; a signed shift would make it negative
				// from 128 up.
				sa += c >>> 24; sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff;
			}
			for (int i = 0; i < length; i++) {
				// Each channel sum is at most 13 × 255 = 3315, so every average fits 0..255 and
				// stays in its own byte.
				out[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				// Slide the window one pixel: drop the one at i - radius and add the one at i +
				// radius + 1, both clamped to the line.
				int cOut = in[base + Math.max(0, i - radius) * step];
				int cIn = in[base + Math.min(length - 1, i + radius + 1) * step];
				sa += (cIn >>> 24) - (cOut >>> 24);
				sr += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
				sg += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
				sb += (cIn & 0xff) - (cOut & 0xff);
			}
		}
	}
}
