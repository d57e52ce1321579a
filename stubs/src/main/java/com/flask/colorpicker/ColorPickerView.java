// Stand-in for the QuadFlask colour picker's ColorPickerView: a row of colour swatches, the initial
// colour first; a tap selects that colour (the others fade) and tells the listener.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {

    /**
     * Only FLOWER here; the library's enum also has CIRCLE.
     */
    public enum WHEEL_TYPE { FLOWER }

    /**
     * A fixed row of these five colours, after the initial one, takes the place of the library's
     * colour wheel.
     */
    private static final int[] PALETTE = {Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private int selectedColor;

    public ColorPickerView(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = -1; i < PALETTE.length; i++) {
            final int color = i < 0 ? initialColor : PALETTE[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(v, color);
                    if (listener != null) listener.onColorSelected(color);
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            addView(swatch, params);
        }
        select(getChildAt(0), initialColor);
    }

    private void select(View swatch, int color) {
        selectedColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(getChildAt(i) == swatch ? 1f : 0.4f);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
