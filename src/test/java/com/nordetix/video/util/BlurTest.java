package com.nordetix.video.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Blur.fastblur as VideoBlurBgImageView calls it: a frame scaled to 100 px wide, radius 18. */
@RunWith(RobolectricTestRunner.class)
public class BlurTest {

	/** Black left half, white right half: a sharp edge between x 49 and 50. */
	private static Bitmap edge() {
		int[] pix = new int[100 * 56];
		for (int i = 0; i < pix.length; i++) {
			pix[i] = i % 100 < 50 ? Color.BLACK : Color.WHITE;
		}
		Bitmap bitmap = Bitmap.createBitmap(100, 56, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pix, 0, 100, 0, 0, 100, 56);
		return bitmap;
	}

	@Test
	public void softensASharpEdge() {
		Bitmap source = edge();
		Bitmap blurred = Blur.fastblur(RuntimeEnvironment.getApplication(), source, 18);
		assertEquals(100, blurred.getWidth());
		assertEquals(56, blurred.getHeight());
		int left = Color.red(blurred.getPixel(45, 28));
		int right = Color.red(blurred.getPixel(54, 28));
		// grey on both sides of the edge, rising across it; far from it the colours stay
		assertTrue("left " + left, left > 40 && left < 128);
		assertTrue("right " + right, right > 128 && right < 215);
		for (int x = 1; x < 100; x++) {
			assertTrue(Color.red(blurred.getPixel(x, 28)) >= Color.red(blurred.getPixel(x - 1, 28)));
		}
		assertEquals(Color.BLACK, blurred.getPixel(0, 28));
		assertEquals(Color.WHITE, blurred.getPixel(99, 28));
		// the source keeps its edge
		assertEquals(Color.BLACK, source.getPixel(49, 28));
		assertEquals(Color.WHITE, source.getPixel(50, 28));
	}

	/** Blur type 0 (a colour background): no blurred frame, so the colour shows. */
	@Test
	public void blurOffGivesNoBackground() {
		assertNull(Blur.fastblur(RuntimeEnvironment.getApplication(), edge(), 0));
	}
}
