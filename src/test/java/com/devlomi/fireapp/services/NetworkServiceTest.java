/*
 * Tests of NetworkService that send it start intents whose action selects the work. run() creates
 * the service, delivers one start command and idles the main looper so posted database callbacks
 * finish. The tests then read the in-memory Firebase tree, the local DatabaseManager or the
 * services started by the application.
 */
package com.devlomi.fireapp.services;

import static com.devlomi.fireapp.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.holder.ReceivedGroupMessageHolder;
import com.appzdigital.helloindiaApp.R;

import com.devlomi.fireapp.model.realms.*;
import com.devlomi.fireapp.utils.DatabaseManager;
import com.devlomi.fireapp.utils.MessageBuilder;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {
    private final DatabaseManager db = DatabaseManager.getInstance();

    @Before
    public void setUp() {
        signIn();
    }

    /**
     * Every intent carries my_uid "ns-me", which is why the state paths asserted below sit under
     * ns-me.
     */
    private static Intent in(String action, String id, String chat) {
        return new Intent(RuntimeEnvironment.getApplication(), NetworkService.class).setAction(action)
                .putExtra("messageId", id).putExtra("extra-chat-id", chat).putExtra("my_uid", "ns-me");
    }

    /**
     * The flags are 0 and the start id is 1. idle() is needed because database listener callbacks
     * are only posted to the main looper.
     */
    private static void run(Intent i) {
        Robolectric.buildService(NetworkService.class, i).create().startCommand(0, 1);
        idle();
    }

    private static ChatMessage msg(User u, String text) {
        return new MessageBuilder.Builder(u, 1).setText(text).build();
    }

    /**
     * Gives the content field of the message node written under userMessages/chatId/messageId, or
     * null when no node was written.
     */
    private static Object sent(ChatMessage m) {
        Object v = read("userMessages/" + m.getChatId() + "/" + m.getMessageId());
        return v == null ? null : ((Map<?, ?>) v).get("content");
    }

    @Test
    public void writesMessageState() {
        // The second intent has no stat extra, and its written state is expected to be 0.
        run(in("intent-action-update-message-state", "ns-m1", "c").putExtra("stat", 3));
        run(in("intent-action-update-message-state", "ns-m2", "c"));
        assertEquals(3L, read("messageStat/ns-me/ns-m1"));
        assertEquals(0L, read("messageStat/ns-me/ns-m2"));
    }

    @Test
    public void marksVoiceMessageListened() {
        run(in("intent-action-update-voice-message-state", "ns-v1", "c"));
        assertEquals(true, read("voiceMessageStat/ns-me/ns-v1"));
    }

    @Test
    public void replyMarksOnlyOneToOneChatRead() throws Exception {
        ChatMessage m = msg(user("ns-bob", "Bob"), "hi");
        User g = user("ns-grp", "G");
        g.setGroupBool(true);
        ChatMessage gm = msg(g, "all");
        File f = File.createTempFile("nsf", ".jpg");
        ChatMessage fm = new MessageBuilder.Builder(user("ns-cy", "Cy"), 2).setFilePath(f.getPath()).build();
        f.delete();
        for (ChatMessage x : new ChatMessage[]{m, gm, fm})
            run(in("intent-action-handle-reply", x.getMessageId(), x.getChatId()));
        assertEquals("hi all null", sent(m) + " " + sent(gm) + " " + sent(fm));
        assertTrue(db.isChatRead("ns-bob"));
        assertFalse(db.isChatRead("ns-grp") || db.isChatRead("ns-cy"));
        assertEquals(1, m.getMessageState());
        assertEquals(3, fm.getTransferState());
    }

    @Test
    public void resendsStoredMessageOnly() {
        ChatMessage m = msg(user("ns-dan", "Dan"), "again");
        run(in("intent-action-send-message", m.getMessageId(), "ns-dan"));
        // An unknown action with an unknown message id must write nothing, so ns-dan holds only
        // the one resent message.
        run(in("other", "ns-none", "ns-dan"));
        assertEquals("again", sent(m));
        assertEquals(1, ((Map<?, ?>) read("userMessages/ns-dan")).size());
    }

    private static void group(String name, String... uids) {
        Map<String, Object> users = new HashMap<>();
        for (String id : uids) users.put(id, true);
        FirebaseDatabase.getInstance().getReference("groups/ns-g")
                .setValue(Map.of("info", Map.of("name", name), "users", users));
    }

    /**
     * Builds the group name, its group flag and then the member uids, for example "Atrue a b".
     */
    private String members() {
        User g = db.getUserById("ns-g");
        StringBuilder s = new StringBuilder(g.getUserName() + g.isGroupBool());
        for (User u : g.getGroup().getUsers()) s.append(' ').append(u.getUid());
        return s.toString();
    }

    @Test
    public void createsThenUpdatesGroupAndRecordsEvent() {
        for (String id : new String[]{"a", "b", "c"}) user(id, id);
        group("A", "a", "b");
        run(in("intent-action-fetch-and-create-group", null, null).putExtra("extra-group-id", "ns-g"));
        assertEquals("Atrue a b", members());
        group("B", "a", "c");
        run(in("intent-action-update-group", null, null).putExtra("extra-group-id", "ns-g")
                .putExtra("extra-group-event", new GroupEvent("a", 2, "c")));
        assertEquals("Btrue a c", members());
        assertEquals("c", db.getGroupEvents("ns-g").get(0).getContextEnd());
    }

    @Test
    public void groupRowNamesMemberLoadedFromServer() {
        user("ns-a", "Al");
        FirebaseDatabase.getInstance().getReference("users/ns-b").setValue(Map.of("userName", "Bea"));
        group("G", "ns-a", "ns-b", "ns-nobody");
        run(in("intent-action-fetch-and-create-group", null, null).putExtra("extra-group-id", "ns-g"));
        assertEquals("Gtrue ns-a ns-b", members());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(R.layout.row_message, null);
        ChatMessage message = new ChatMessage();
        message.setMessageId("ns-bm");
        message.setFromId("ns-b");
        new ReceivedGroupMessageHolder(activity, row).bind(message, db.getUserById("ns-g"));
        assertEquals("Bea", ((TextView) row.findViewById(R.id.tv_username_group)).getText().toString());
    }

    @Test
    public void noActionStaysStickyAndDestroyRestarts() {
        NetworkService s = Robolectric.buildService(NetworkService.class).create().get();
        assertEquals(Service.START_STICKY, s.onStartCommand(null, 0, 1));
        assertEquals(Service.START_STICKY, s.onStartCommand(new Intent(), 0, 2));
        s.onDestroy();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NetworkService.class.getName(), next.getComponent().getClassName());
    }
}
