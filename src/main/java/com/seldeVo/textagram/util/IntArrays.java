package com.seldeVo.textagram.util;

/**
 * Holds a static int array.
 */

public class IntArrays {
    public static int[] values = new int[]{
    };
}
