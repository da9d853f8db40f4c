/*
 * Wraps one user's statuses, and getFilteredStatuses returns those newer than the TimeUtils
 * cutoff.
 */
package com.devlomi.fireapp.model.realms;

import com.devlomi.fireapp.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class UserStatuses {
    private final String userId;
    private final List<Status> statuses;

    public UserStatuses(String userId, List<Status> statuses) {
        this.userId = userId;
        this.statuses = statuses;
    }

    // The statuses not yet expired, oldest first.
    public List<Status> getFilteredStatuses() {
        // A status must be strictly newer than the cutoff, so one exactly at it is dropped. A
        // fresh list is returned, so the wrapped list is never trimmed or reordered.
        long cutoff = TimeUtils.getTimeBefore24Hours();
        List<Status> list = new ArrayList<>();
        for (Status s : statuses) {
            if (s.getTimestamp() > cutoff) list.add(s);
        }
        list.sort((a, b) -> Long.compare(a.getTimestamp(), b.getTimestamp()));
        return list;
    }
}
