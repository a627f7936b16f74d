package com.brarario.android.vl;

import android.graphics.Bitmap;

/**
 * Image helpers.
 */
public class VLUtilsImage {

    /**
     * A blurred copy of the bitmap (the bitmap itself is left as it is): a box blur of the given
     * radius in pixels, run twice in each direction.
     */
    public static Bitmap fastBlur(Bitmap bitmap, int radius) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return result;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // averages each pixel with its neighbours within radius along rows (or columns)
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += (p >>> 24);
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
