/*
 * Adds a delivery-state icon to the shared message-row binding. After the base bind,
 * MessageStatusIcons maps the message's state to an image resource. Layouts without the icon view
 * get only the shared binding.
 */
package app.chat.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.appzdigital.helloindiaApp.R;
import com.devlomi.fireapp.model.realms.ChatMessage;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.MessageStatusIcons;

public class StatusMessageHolder extends MessageHolder {
    private @Nullable ImageView statusView;

    public StatusMessageHolder(Context context, View itemView) {
        super(context, itemView);
        this.statusView = itemView.findViewById(R.id.message_stat_img);
    }



    @Override
    public void bind(ChatMessage message, User user) {
        super.bind(message, user);
        if (this.statusView != null) {
            // The image is set on every bind, so a reused row never shows the previous message's
            // state.
            this.statusView.setImageResource(MessageStatusIcons.getIcon(message.getMessageState()));
        }

    }



}
