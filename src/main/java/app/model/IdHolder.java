/*
 * Wraps a single int id, fixed at construction, read-only.
 */
package app.model;

public class IdHolder {
    private int id;

    public IdHolder(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
