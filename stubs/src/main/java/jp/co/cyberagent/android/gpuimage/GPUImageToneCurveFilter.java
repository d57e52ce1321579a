// Stand-in for GPUImage's GPUImageToneCurveFilter, worked on the CPU: reads a Photoshop .acv curve
// file and maps each pixel through the composite (RGB) curve, then through its channel's curve. A
// curve's points are joined by straight lines. Before any file is read, every curve is the identity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    // composite, red, green, blue
    private int[][] curves = identityCurves();

    private static int[][] identityCurves() {
        int[][] luts = new int[4][256];
        for (int[] lut : luts) {
            for (int v = 0; v < 256; v++) lut[v] = v;
        }
        return luts;
    }

    /**
     * Reads a version, a curve count, then per curve a point count and (output, input) pairs, all
     * big-endian 16-bit. Curves past the fourth are ignored; a file that cannot be read leaves the
     * curves as they were.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        try (DataInputStream in = new DataInputStream(input)) {
            int[][] luts = identityCurves();
            in.readShort();
            int count = in.readShort();
            for (int c = 0; c < count; c++) {
                int n = in.readShort();
                int[] x = new int[n];
                int[] y = new int[n];
                for (int i = 0; i < n; i++) {
                    y[i] = in.readShort();
                    x[i] = in.readShort();
                }
                if (c < 4 && n > 0) luts[c] = join(x, y);
            }
            curves = luts;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int[] join(int[] x, int[] y) {
        int n = x.length;
        int[] lut = new int[256];
        int k = 0;
        for (int v = 0; v < 256; v++) {
            while (k < n - 2 && v >= x[k + 1]) k++;
            int out;
            if (v <= x[0]) out = y[0];
            else if (v >= x[n - 1]) out = y[n - 1];
            else out = y[k] + (y[k + 1] - y[k]) * (v - x[k]) / (x[k + 1] - x[k]);
            lut[v] = Math.max(0, Math.min(255, out));
        }
        return lut;
    }

    @Override
    Bitmap apply(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] rgb = curves[0], r = curves[1], g = curves[2], b = curves[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000)
                    | r[rgb[(p >> 16) & 0xff]] << 16
                    | g[rgb[(p >> 8) & 0xff]] << 8
                    | b[rgb[p & 0xff]];
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
