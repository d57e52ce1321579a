package com.seldeVo.textagram.model;

/**
 * Wraps a single drawable resource id (a frame of the editor's frame list), stored unchecked.
 */
public class Offset {

    int resourceId;

    public Offset(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

}
