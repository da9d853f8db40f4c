/*
 * Wraps a single String token, fixed at construction, read-only.
 */
package app.model;

public class TokenHolder {
    private String token;

    public TokenHolder(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
