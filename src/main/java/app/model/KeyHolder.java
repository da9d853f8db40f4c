/*
 * Wraps a single String key, fixed at construction, read-only.
 */
package app.model;

public class KeyHolder {
    private String key;

    public KeyHolder(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
