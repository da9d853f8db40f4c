/*
 * Holds a name and an int id, both fixed by the constructor and read through getters.
 */
package app.model;

public class NamedId {
    private String name;
    private int id;

    public NamedId(String name, int ignored, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
