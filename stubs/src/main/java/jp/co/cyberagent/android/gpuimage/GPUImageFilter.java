// Stand-in for GPUImage's GPUImageFilter, worked on the CPU: the base filter leaves the image as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /** Returns the filtered image; the source bitmap itself is left unchanged. */
    Bitmap apply(Bitmap source) {
        return source;
    }
}
