/*
 * Describes one event in a group: who acted, an int event kind, and a target or new name. All
 * three are fixed at construction, and only the event id can be set afterwards. It implements
 * Parcelable so it can be passed between Android components: writeToParcel flattens the fields and
 * CREATOR rebuilds an equal object from them.
 */
package com.devlomi.fireapp.model.realms;

import android.os.Parcel;
import android.os.Parcelable;

// contextStart: the uid who did it; contextEnd: the uid it was done to, or the new name.
public class GroupEvent implements Parcelable {
    private final String contextStart, contextEnd;
    private final int eventType;
    private String eventId;

    public GroupEvent(String contextStart, int eventType, String contextEnd) {
        this.contextStart = contextStart;
        this.eventType = eventType;
        this.contextEnd = contextEnd;
    }

    public String getContextStart() { return contextStart; }
    public int getEventType() { return eventType; }
    public String getContextEnd() { return contextEnd; }
    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is contextStart, eventType, contextEnd, eventId, and createFromParcel
        // must read back in exactly this order, or values land in the wrong fields.
        dest.writeString(contextStart);
        dest.writeInt(eventType);
        dest.writeString(contextEnd);
        dest.writeString(eventId);
    }

    public static final Creator<GroupEvent> CREATOR = new Creator<GroupEvent>() {
        @Override
        public GroupEvent createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads follow the write order and
            // match the constructor's (start, type, end) order.
            GroupEvent event = new GroupEvent(in.readString(), in.readInt(), in.readString());
            // The constructor takes no id, so the fourth value read is assigned directly to the
            // field.
            event.eventId = in.readString();
            return event;
        }

        @Override
        public GroupEvent[] newArray(int size) {
            return new GroupEvent[size];
        }
    };
}
