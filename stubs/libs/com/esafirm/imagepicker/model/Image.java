// Stand-in for the esafirm image picker library's Image model, written from the app's calls.
package com.esafirm.imagepicker.model;

/** A picked image, readable as a local file. */
public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
