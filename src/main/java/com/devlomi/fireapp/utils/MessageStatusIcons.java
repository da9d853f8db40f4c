/*
 * Maps a message state to its tick icon; 0 and any unknown value get the pending icon.
 */
package com.devlomi.fireapp.utils;

import com.appzdigital.helloindiaApp.R;

public class MessageStatusIcons {
    // 0 pending, 1 sent, 2 received, 3 read
    public static int getIcon(int state) {
        switch (state) {
            case 1: return R.drawable.ic_sent;
            case 2: return R.drawable.ic_received;
            case 3: return R.drawable.ic_read;
            default: return R.drawable.ic_pending;
        }
    }
}
