package com.seldeVo.textagram.model;

/**
 * Wraps a single int offset; the value is stored unchecked, so negatives are kept as they are.
 */
public class Offset {

    int offset;

    public Offset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

}
