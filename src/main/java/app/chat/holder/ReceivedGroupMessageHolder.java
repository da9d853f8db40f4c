/*
 * A group message row for received messages that uses GroupMessageHolder's sender-label binding
 * unchanged.
 */
package app.chat.holder;

import android.content.Context;
import android.view.View;

public final class ReceivedGroupMessageHolder extends GroupMessageHolder {
    public ReceivedGroupMessageHolder(Context context, View itemView) {
        super(context, itemView);
    }




}
