/*
 * Gives a status's text and icon by type. For text, 3 gives the status's own text, 2 gives "video"
 * and any other type counts as a photo. Only types 1 and 2 have icons; others give -1.
 */
package com.devlomi.fireapp.utils;

import com.appzdigital.helloindiaApp.R;
import com.devlomi.fireapp.model.realms.Status;

public class StatusTextUtils {
    public static final StatusTextUtils helper = new StatusTextUtils();

    // A text status's text, else "Photo" or "Video".
    public String getText(Status status) {
        if (status.getType() == 3) return status.getTextStatus().getText();
        return MyApp.getContext().getString(status.getType() == 2 ? R.string.video : R.string.photo);
    }

    public int getIcon(int statusType) {
        return statusType == 1 ? R.drawable.ic_photo : statusType == 2 ? R.drawable.ic_videocam : -1;
    }
}
