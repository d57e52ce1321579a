/*
 * Holds two strings set once by the constructor and read through getters; nothing is checked, so
 * null or empty values pass through unchanged.
 */
package com.seldeVo.textagram.model;

/**
 * A text design (ABC overlay): the category it is filed under and its image file name.
 */
public class AbcCategory {

    String categoryName;
    String imageName;

    public AbcCategory(String categoryName, String imageName) {
        this.categoryName = categoryName;
        this.imageName = imageName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImageName() {
        return imageName;
    }
}
