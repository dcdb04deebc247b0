package com.nordetix.video.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur run along the rows and then along the columns.
 */
public class Blur {

	/**
	 * Returns a blurred copy of the bitmap; a radius below 1 (blur off) returns null, so that
	 * VideoBlurBgImageView draws no frame over the chosen background colour.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		if (radius < 1) {
			return null;
		}
		int w = sentBitmap.getWidth();
		int h = sentBitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Each pass writes its result transposed, so the second pass blurs the columns.
		boxBlur(pix, tmp, w, h, radius);
		boxBlur(tmp, pix, h, w, radius);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel of in (w x h) with the r pixels on either side in its row, the edge
	 * pixels standing in beyond the ends, and writes the result transposed into out (h x w).
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[row + Math.min(Math.max(i, 0), w - 1)];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
				// slide the window one pixel to the right
				int pOut = in[row + Math.max(x - r, 0)];
				int pIn = in[row + Math.min(x + r + 1, w - 1)];
				a += (pIn >>> 24) - (pOut >>> 24);
				red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}
}
