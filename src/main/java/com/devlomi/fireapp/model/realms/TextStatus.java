/*
 * The text, background color and font name of a text status, all kept as strings. The empty
 * constructor leaves every field null. The three-argument constructor leaves statusId null, so
 * statusId must be set separately to link the text to its status.
 */
package com.devlomi.fireapp.model.realms;

public class TextStatus {
    private String text, backgroundColor, fontName, statusId;

    public TextStatus() {
    }

    public TextStatus(String text, String backgroundColor, String fontName) {
        this.text = text;
        this.backgroundColor = backgroundColor;
        this.fontName = fontName;
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getFontName() { return fontName; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public String getStatusId() { return statusId; }
    public void setStatusId(String statusId) { this.statusId = statusId; }
}
