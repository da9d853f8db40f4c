/*
 * An immutable record pairing a viewing user with seenAt, the moment that user saw a status.
 */
package com.devlomi.fireapp.model.realms;

public class StatusViewer {
    private final User user;
    private final long seenAt;

    public StatusViewer(User user, long seenAt) {
        this.user = user;
        this.seenAt = seenAt;
    }

    public User getUser() { return user; }
    public long getSeenAt() { return seenAt; }
}
