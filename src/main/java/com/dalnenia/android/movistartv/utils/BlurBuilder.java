/*
 * Shrinks the image by the scale factor, then runs a horizontal and then a vertical box-blur pass
 * over its pixel array. Shrinking first cuts the work, and at 0.4 the 7-pixel radius spans about
 * 17 pixels of the original.
 */
package com.dalnenia.android.movistartv.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture for backdrops: scales it, then averages each pixel with its neighbours.
 * Always returns a new bitmap (callers recycle the input), or null for no input.
 */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.4f;
    private static final int BLUR_RADIUS = 7;

    public static Bitmap blur(Context context, Bitmap image) {
        return blur(context, image, BITMAP_SCALE);
    }

    public static Bitmap blur(Context context, Bitmap image, float scale) {
        if (image == null) {
            return null;
        }
        // Example: a 1000x500 image at 0.4 becomes 400x200; the floor of 1 keeps a 1-pixel side,
        // where 0.4 rounds to 0, at 1.
        int width = Math.max(1, Math.round(image.getWidth() * scale));
        int height = Math.max(1, Math.round(image.getHeight() * scale));
        Bitmap output = Bitmap.createScaledBitmap(image, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two 1-D passes of 15 samples each give a 15x15 box average, at 30 reads per pixel
        // instead of 225.
        pixels = boxBlur(boxBlur(pixels, width, height, 1, 0), width, height, 0, 1);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /** One pass of a box blur along (dx, dy). */
    private static int[] boxBlur(int[] in, int width, int height, int dx, int dy) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
                    int px = x + k * dx, py = y + k * dy;
                    // Samples past the edge are skipped, so a corner pixel averages only 8 values
                    // per pass (k = 0..7); k = 0 is always in range, so n never reaches 0.
                    if (px < 0 || py < 0 || px >= width || py >= height) {
                        continue;
                    }
                    int c = in[py * width + px];
                    // The unsigned shift keeps alpha in 0..255; a signed shift of an opaque colour
                    // would give a negative value.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
