/*
 * Immutable holder of one image file's path.
 */
package com.valtetec.photoframe.weddingphotocut.model;

public class ImageItem {
    private final String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
