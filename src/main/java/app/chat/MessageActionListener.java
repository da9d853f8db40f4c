/*
 * Five callbacks for a chat row, split by the part touched (quoted message, item, container,
 * progress button) plus long click; each passes the row position, the touched view and its
 * message.
 */
package app.chat;

import android.view.View;

import com.devlomi.fireapp.model.realms.ChatMessage;

// Clicks on a chat row, handed in by the chat screen.
public interface MessageActionListener {
    void onQuotedMessageClick(int position, View view, ChatMessage message);

    void onItemClick(int position, View view, ChatMessage message);

    void onContainerClick(int position, View view, ChatMessage message);

    void onItemLongClick(int position, View view, ChatMessage message);

    void onProgressButtonClick(int position, View view, ChatMessage message);
}
