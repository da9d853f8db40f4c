/*
 * Signals that the user has no default profile photo; it extends Throwable rather than Exception.
 */
package app.error;

public final class MissingDefaultPhoto extends Throwable {
    public MissingDefaultPhoto() {
        super("user did not upload default user profile photo");
    }
}
