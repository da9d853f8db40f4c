/*
 * Holds only the send size limit; 15 * 1024 KB is 15 MB.
 */
package com.devlomi.fireapp.activities.main.messaging;

public class ChatActivity {
    // The largest file that may be sent, in KB.
    public static int maxFileSizeKb = 15 * 1024;
}
