/*
 * Pairs a string label with an int value, both set once in the constructor and read through
 * getters.
 */
package com.seldeVo.textagram.model;

public class LabeledValue {

    private String label;
    private int value;

    public LabeledValue(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getLabel()
    {
        return label;
    }

}
