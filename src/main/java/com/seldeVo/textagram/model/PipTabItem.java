/*
 * Two strings stored by the constructor and handed back by the getters; CategoryDatabase's
 * ready-picture search returns these.
 */
package com.seldeVo.textagram.model;

/**
 * A ready picture: the category it is filed under and its image file name.
 */
public class PipTabItem {

    String categoryName;
    String imageName;

    public PipTabItem(String categoryName, String imageName) {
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
