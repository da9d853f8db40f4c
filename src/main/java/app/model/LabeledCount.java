/*
 * Holds a label and a count, both fixed by the constructor and read through getters.
 */
package app.model;

public class LabeledCount {
    private String label;
    private int count;

    public LabeledCount(String label, int ignored, int count) {
        this.label = label;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }
}
