package com.seldeVo.textagram.TagView;

import android.content.Context;

public class DisplayUtils {
    /**
     * Converts from dp to px
     *
     * @param dp      Density Independent Pixel display value
     * @param context Context
     * @return Pixel value
     */
    public static float dpToPx(Context context, float dp) {
        // The 0.5 makes a later int cast round to nearest: 3dp at density 1.5 gives 5.0, so 5.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    public static float spToPx(Context context, float sp) {
        return context.getResources().getDisplayMetrics().scaledDensity * sp;
    }

}
