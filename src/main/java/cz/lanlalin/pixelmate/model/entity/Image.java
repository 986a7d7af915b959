/*
 * Two image references for one photo: a thumbnail and the original.
 */
package cz.lanlalin.pixelmate.model.entity;

public class Image {
    private String thumb;
    private String original;

    public String getThumb() {
        return thumb;
    }

    public String getOriginal() {
        return original;
    }
}
