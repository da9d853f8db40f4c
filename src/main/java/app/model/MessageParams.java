/*
 * Constructed from a message body and a title given as a string resource ID.
 */
package app.model;

import androidx.annotation.StringRes;

public class MessageParams {
    public MessageParams(String body, @StringRes int title) {}
}
