// Stand-in for the QuadFlask colour picker's ColorPickerClickListener: the dialog's OK button.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
