/*
 * Same shape as AbcCategory: two strings fixed by the constructor and returned unchanged by the
 * getters, with no checks on null or empty values.
 */
package com.seldeVo.textagram.model;

/**
 * A background: the category it is filed under and its image file name.
 */
public class BackgroundCategory {

    String categoryName;
    String imageName;

    public BackgroundCategory(String categoryName, String imageName) {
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
