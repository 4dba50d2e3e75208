package com.pelvazo.visitormanagement.model;

/**
 * The welcome screen's message and logo, the one row of the welcome table.
 */
public class Welcome {
    /**
     * image is stored as text in the welcome table's image column.
     */
    private String message, image;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
