/*
 * Checks, for every item FilterRepository builds, that the filter FilterFactory makes from the
 * item's type renders exactly the same pixels as a tone-curve filter read from the item's raw
 * curve resource. Both filters are drawn over one small bitmap in a single GPUImageView, and the
 * two captures are compared.
 */
package com.seldeVo.textagram;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.seldeVo.textagram.filters.FilterItem;
import com.seldeVo.textagram.filters.FilterRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Native graphics mode gives bitmaps real pixel data, so setPixel, capture and sameAs act on
 * actual colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterFactoryTest {

    /** The thumbnail of each filter in the list (FilterAdapter) shows what its tap applies. */
    @Test
    public void everyCurveTypeMakesTheCurveOfItsListItem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(16, 1, Bitmap.Config.ARGB_8888);
        // x * 17 runs from 0 to 255 over the 16 pixels (15 * 17 = 255), so red rises and green
        // falls across the whole range while blue reaches 120; each channel meets many input
        // levels, and curves that differ anywhere give different captures.
        for (int x = 0; x < 16; x++) source.setPixel(x, 0, Color.rgb(x * 17, 255 - x * 17, x * 8));
        GPUImageView view = new GPUImageView(app, null);
        view.setImage(source);
        for (FilterItem item : FilterRepository.getInstance().buildFilters()) {
            view.setFilter(FilterFactory.createFilter(app, item.getType()));
            // The capture is taken before setFilter swaps in the curve loaded from the resource.
            Bitmap byType = view.capture();
            GPUImageToneCurveFilter byTap = new GPUImageToneCurveFilter();
            byTap.setFromCurveFileInputStream(app.getResources().openRawResource(item.getRawResId()));
            view.setFilter(byTap);
            // The message names the type whose two renderings differ.
            assertTrue(item.getType().name(), byType.sameAs(view.capture()));
        }
    }
}
