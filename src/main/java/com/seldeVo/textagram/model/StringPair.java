/*
 * Holds two strings, set once in the constructor and read back through getFirst and getSecond.
 */
package com.seldeVo.textagram.model;

public class StringPair {

    String first;
    String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
