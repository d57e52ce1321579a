// Stand-in for GPUImage's GPUImageView, worked on the CPU (Robolectric has no OpenGL ES): an
// ImageView that shows its image with its filter applied, keeping its aspect ratio; capture()
// returns that filtered image.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
    private Bitmap image;
    private Bitmap filtered;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the image's aspect ratio when one side is left to the content.
        setAdjustViewBounds(true);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        render();
    }

    /** Applies the filter as it is now; a filter changed later is seen when it is set again. */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        render();
    }

    private void render() {
        filtered = image == null ? null : filter.apply(image);
        setImageBitmap(filtered);
    }

    public Bitmap capture() throws InterruptedException {
        // Returns the stored result at once, or null before an image is set; GPUImage instead
        // reads back its rendered surface.
        return filtered;
    }
}
