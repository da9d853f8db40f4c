/*
 * Adds a sender label for group chats to the shared message-row binding. After the base bind it
 * looks up the sender among the group's members and shows that member's name, falling back to the
 * phone number stored on the message.
 */
package app.chat.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.appzdigital.helloindiaApp.R;
import com.devlomi.fireapp.model.realms.ChatMessage;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.UserLookup;

public class GroupMessageHolder extends MessageHolder {


    private @Nullable
    TextView groupNameView;


    public GroupMessageHolder(Context context, View itemView) {
        super(context, itemView);
        groupNameView = itemView.findViewById(R.id.tv_username_group);
    }


    @Override
    public void bind(ChatMessage message, User user) {
        super.bind(message, user);

            // For a chat that is not a group, the label's visibility is not touched and stays as
            // the layout or an earlier bind left it.
            if (user.isGroupBool())
            {
                if (groupNameView != null) {
                    groupNameView.setVisibility(View.VISIBLE);

                    // The group and its member list are used without a null check, so a chat
                    // flagged as a group is expected to carry both here.
                    User senderUser = UserLookup.findUser(message.getFromId(), user.getGroup().getUsers());


                    if (senderUser != null) {
                        String senderName = senderUser.getUserName();
                        if (senderName == null) {
                            senderName = message.getFromPhone();
                        }
                        // If both the member name and the phone are null, the label keeps the text
                        // from the previous bind.
                        if (senderName != null) {
                            groupNameView.setText(senderName);
                        }
                    } else {
                        groupNameView.setText(message.getFromPhone());
                    }
                }
            }
    }



}
