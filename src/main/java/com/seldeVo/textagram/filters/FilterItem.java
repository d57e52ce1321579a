/*
 * Holds one filter entry: a code, a FilterFactory type, an intensity and a raw resource id, fixed
 * at construction. Only the type and raw id have getters.
 */
package com.seldeVo.textagram.filters;

import com.seldeVo.textagram.FilterFactory.FilterType;

public class FilterItem {

    private FilterType type;
    private int intensity;
    private String code;
    private int rawResId;

    public FilterItem(String code, FilterType type, int intensity, int rawResId) {
        this.type = type;
        this.intensity = intensity;
        this.code = code;
        this.rawResId = rawResId;
    }

    public int getRawResId() {
        return rawResId;
    }

    public FilterType getType() {
        return type;
    }

}
