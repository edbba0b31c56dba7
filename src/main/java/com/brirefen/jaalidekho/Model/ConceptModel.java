/*
 * A plain holder for a title and two image strings, a thumbnail and a large image, each set and
 * read through its own accessor pair.
 */
package com.brirefen.jaalidekho.Model;

public class ConceptModel {
    private String title, thumb, largeImage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }
}
