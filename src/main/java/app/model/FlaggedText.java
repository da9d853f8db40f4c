/*
 * A text paired with a boolean flag, both fixed by the constructor and read through getters.
 */
package app.model;

public class FlaggedText {
    private String text;
    private boolean flag;

    public FlaggedText(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }

    public String getText() {
        return text;
    }

    public boolean getFlag() {
        return flag;
    }
}
