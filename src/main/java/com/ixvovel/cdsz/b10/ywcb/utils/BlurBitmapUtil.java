package com.ixvovel.cdsz.b10.ywcb.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A blurred copy of a picture for a backdrop: the picture is shrunk by scale (0..1) and then
 * box-blurred; the caller's drawable stretches it back. Null gives null.
 */
public class BlurBitmapUtil {

	private static final int RADIUS = 6;

	public static Bitmap blurBitmap(Context context, Bitmap image, float scale) {
		if (image == null) {
			return null;
		}
		int w = Math.max(1, Math.round(image.getWidth() * scale));
		int h = Math.max(1, Math.round(image.getHeight() * scale));
		Bitmap small = Bitmap.createScaledBitmap(image, w, h, true);
		int[] src = new int[w * h];
		small.getPixels(src, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxBlur(src, tmp, w, h, true);
		boxBlur(tmp, src, w, h, false);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(src, 0, w, 0, 0, w, h);
		return out;
	}

	/** Averages each pixel with its RADIUS neighbours on either side, along rows or along columns. */
	private static void boxBlur(int[] in, int[] out, int w, int h, boolean rows) {
		int lines = rows ? h : w, len = rows ? w : h;
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
					int p = in[rows ? l * w + k : k * w + l];
					a += p >>> 24;
					r += (p >> 16) & 0xFF;
					g += (p >> 8) & 0xFF;
					b += p & 0xFF;
					n++;
				}
				out[rows ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
