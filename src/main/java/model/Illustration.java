/*
 * An immutable value: every field is final and is set once in the constructor. BookmarkStore
 * writes each field under its own JSON key and treats the title as a bookmark's identity.
 */
package model;

/**
 * One illustration guide: its texts, its HTML content and the name of its picture.
 */
public class Illustration {
    private final String title;
    private final String subtitle;
    private final String description;
    private final String content;
    private final String imageName;

    /**
     * Five positional strings, so swapped arguments still compile; BookmarkStore passes them in
     * this order.
     */
    public Illustration(String title, String subtitle, String description, String content, String imageName) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.content = content;
        this.imageName = imageName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getImageName() {
        return imageName;
    }
}
