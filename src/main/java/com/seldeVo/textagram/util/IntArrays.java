package com.seldeVo.textagram.util;

import com.seldeVo.textagram.R;

/**
 * Holds a static int array: the frame drawables the editor's frame list shows.
 */

public class IntArrays {
    public static int[] frames = new int[]{
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4
    };
}
