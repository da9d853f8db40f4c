/*
 * Robolectric tests of MessageHolder and two of its subclasses. Each test binds ChatMessages,
 * saved in the local database, to one inflated row_message view and then reads the view's state
 * back. Most checks join several view properties into one string, so that a single assertEquals
 * covers visibility, text and drawable resource together. The tests cover quoted messages,
 * transfer-state buttons, click routing through a proxied MessageActionListener, selection and
 * progress driven by LiveData, group sender names and message-state icons.
 */
package app.chat.holder;

import static com.appzdigital.helloindiaApp.R.drawable.*;
import static com.appzdigital.helloindiaApp.R.id.*;
import static com.devlomi.fireapp.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.*;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import app.chat.MessageActionListener;
import com.appzdigital.helloindiaApp.R;
import com.devlomi.fireapp.model.realms.*;
import com.devlomi.fireapp.utils.DatabaseManager;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MessageHolderTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh activity and a
     * fresh view.
     */
    AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    View v = LayoutInflater.from(a).inflate(R.layout.row_message, null);

    <T extends View> T f(int id) { return v.findViewById(id); }
    /**
     * Joining to an empty string turns a null CharSequence into "null" instead of throwing.
     */
    String tx(int id) { return "" + ((TextView) f(id)).getText(); }
    /**
     * Returns the resource id the drawable was loaded from, or 0 when there is no drawable, so a
     * missing icon compares as 0.
     */
    static int res(Drawable d) { return d == null ? 0 : shadowOf(d).getCreatedFromResId(); }

    /**
     * The message is saved before it is returned, so it can be found by id when another message
     * quotes it.
     */
    static ChatMessage m(String id, int type, int ts, String from) {
        var m = new ChatMessage();
        m.setMessageId(id); m.setType(type); m.setTransferState(ts); m.setFromId(from);
        DatabaseManager.getInstance().saveMessage(m);
        return m;
    }

    /**
     * Builds a group whose only member has id u and the name Ann; the holder uses it to name a
     * quoted sender inside a group.
     */
    static User g(String id, String u) {
        var g = user(id, "G");
        g.setGroupBool(true); g.setGroup(new Group());
        g.getGroup().setUsers(List.of(user(u, "Ann")));
        return g;
    }

    /**
     * Binds m with a quote of id and returns, joined: frame visibility, quoted name, quoted text,
     * the resource of the left compound drawable and the thumbnail visibility. Example:
     * "0You|Photo|" + ic_photo + "0".
     */
    String q(MessageHolder h, ChatMessage m, String id, User u) {
        m.setQuotedMessageId(id); h.bind(m, u);
        return f(quoted_message_frame).getVisibility() + tx(tv_quoted_name) + "|" + tx(tv_quoted_text) + "|"
                + res(((TextView) f(tv_quoted_text)).getCompoundDrawables()[0]) + f(quoted_thumb).getVisibility();
    }

    @Test
    public void quote() {
        signIn();
        var u = user("qb", "Bob");
        m("q1", 2, 2, "me").setThumb("t");
        m("q2", 2, 2, "qa").setDeleted(true);
        m("q3", 2, 2, "qb").setStatus(status("qb", "qs", 3, 0));
        var m = m("qm", 1, 2, "x");
        m.setTime("10:00"); m.setFileSize("2 MB");
        var h = new MessageHolder(a, v);
        // A quote of one's own message is labelled "You". The type-2 message with a thumb shows
        // "Photo", the photo icon and a visible thumbnail.
        assertEquals("0You|Photo|" + ic_photo + 0, q(h, m, "q1", u));
        assertEquals("10:002 MB", tx(tv_time) + tx(tv_size));
        // A deleted quote has no icon (0) and a gone thumbnail (8), and its sender name is found
        // among the group's members.
        assertEquals("0Ann|This message was deleted|08", q(h, m, "q2", g("qg", "qa")));
        // A quoted status is labelled with the owner's name plus " • Status" and shows the status
        // text with the photo icon, while the thumbnail is gone.
        assertEquals("0Bob • Status|text of qs|" + ic_photo + 8, q(h, m, "q3", u));
        // A null quote id hides the whole quote frame (GONE is 8).
        assertTrue(q(h, m, null, u).startsWith("8"));
    }

    @Test
    public void transfer() {
        var h = new MessageHolder(a, v);
        var b = h.getProgressButton();
        String s = "";
        // Each transfer state binds a fresh message, and state 4 uses type 3. For each state the
        // loop records the button visibility, the size visibility and the button icon.
        for (int t : new int[]{3, 1, 4, 2}) {
            h.bind(m("tr" + t, t == 4 ? 3 : 2, t, "x"), null);
            s += b.getVisibility() + "" + f(tv_size).getVisibility() + res(b.getDrawable()) + ",";
        }
        // State 3 shows the button and size with the upload icon. State 1 shows the button with no
        // icon and hides the size. State 4 shows the download icon. State 2 hides both.
        assertEquals("00" + ic_file_upload + ",080,00" + ic_file_download + ",880,", s);
    }

    @Test
    public void clicks() {
        var log = new ArrayList<>();
        var m = m("cm", 2, 1, "x");
        m.setQuotedMessageId("cm");
        View c = f(container);
        var h = new MessageHolder(a, v);
        var b = h.getProgressButton();
        // The proxy logs a method name only when its first three arguments are the holder's
        // adapter position, the row view and the bound message; otherwise it logs "?". Both
        // ternary branches return null, which fits the void methods.
        h.setListener((MessageActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MessageActionListener.class}, (p, n, x) -> log.add(x[0].equals(h.getAdapterPosition()) && x[1] == v && x[2] == m ? n.getName() : "?") ? null : null));
        var sel = new MutableLiveData<List<ChatMessage>>();
        var pr = new MutableLiveData<Map<String, Integer>>();
        h.setLifecycleOwner(a); h.setSelectedMessages(sel); h.setProgressMap(pr);
        h.bind(m, null);
        // The row, the container, the quote frame and the progress button each reach their own
        // listener method.
        v.performClick(); c.performClick(); f(quoted_message_frame).performClick(); b.performClick();
        // Long-clicking either the row or the container reaches onItemLongClick.
        v.performLongClick(); c.performLongClick();
        assertEquals("[onItemClick, onContainerClick, onQuotedMessageClick, onProgressButtonClick, onItemLongClick, onItemLongClick]", log.toString());
        sel.setValue(List.of(m));
        // Selecting the message colours the row background. Clearing the selection leaves a
        // background colour of 0.
        int on = ((ColorDrawable) v.getBackground()).getColor();
        sel.setValue(List.of());
        assertEquals(a.getColor(R.color.item_selected_background_color) + " 0", on + " " + ((ColorDrawable) v.getBackground()).getColor());
        // Progress keyed by the bound message id reaches the button. Once the transfer state is 3,
        // later updates are ignored, so the progress stays at 40.
        pr.setValue(Map.of("cm", 40));
        m.setTransferState(3);
        pr.setValue(Map.of("cm", 70));
        assertEquals(40, b.getCurrentProgress());
        m.setTransferState(1);
        // After the holder is rebound to another message, updates keyed by the old id no longer
        // reach the button.
        h.bind(m("cn", 2, 1, "x"), null);
        pr.setValue(Map.of("cm", 90));
        assertEquals(40, b.getCurrentProgress());
    }

    @Test
    public void group() {
        var h = new ReceivedGroupMessageHolder(a, v);
        var m = m("gm", 1, 2, "ga");
        m.setFromPhone("+100"); h.bind(m, g("gg", "ga"));
        // The sender is first named from group member Ann. When the group lacks the sender, the
        // sender's phone number "+100" is shown instead.
        String s = f(tv_username_group).getVisibility() + tx(tv_username_group);
        h.bind(m, g("gh", "gz"));
        assertEquals("0Ann+100", s + tx(tv_username_group));
    }

    @Test
    public void stateIcon() {
        var h = new StatusMessageHolder(a, v);
        int[] e = {ic_pending, ic_sent, ic_received, ic_read};
        // Counts s down from 3 to 0 and expects the icon e[s] for message state s.
        for (int s = 4; s-- > 0;) {
            var m = m("sm" + s, 1, 2, "x");
            m.setMessageState(s); h.bind(m, null);
            assertEquals(e[s], res(((ImageView) f(message_stat_img)).getDrawable()));
        }
    }
}
