package app.chat.holder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import app.chat.MessageActionListener;
import com.appzdigital.helloindiaApp.R;
import com.devlomi.fireapp.TestData;
import com.devlomi.fireapp.model.realms.*;
import com.devlomi.fireapp.utils.DatabaseManager;
import com.github.abdularis.buttonprogress.DownloadButtonProgress;

import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageHolderTest {
    AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    View v() {
        return LayoutInflater.from(a).inflate(R.layout.row_message, null);
    }

    static ChatMessage m(String id, int type, int ts) {
        ChatMessage m = new ChatMessage();
        m.setMessageId(id);
        m.setType(type);
        m.setTransferState(ts);
        DatabaseManager.getInstance().saveMessage(m);
        return m;
    }

    static int res(Drawable d) {
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    static String q(View v) {
        TextView t = v.findViewById(R.id.tv_quoted_text);
        return v.findViewById(R.id.quoted_message_frame).getVisibility() + ((TextView) v.findViewById(R.id.tv_quoted_name)).getText()
                + "|" + t.getText() + "|" + res(t.getCompoundDrawables()[0]) + "|" + v.findViewById(R.id.quoted_thumb).getVisibility();
    }

    @Test
    public void bindShowsTimeSizeAndQuote() {
        TestData.signIn();
        User bob = TestData.user("qb", "Bob"), g = TestData.user("qg", "G");
        g.setGroupBool(true);
        g.setGroup(new Group());
        g.getGroup().setUsers(Arrays.asList(TestData.user("qa", "Ann")));
        ChatMessage q = m("q1", 2, 2), d = m("q2", 2, 2), s = m("q3", 2, 2), m = m("qm", 1, 2);
        q.setFromId("me");
        q.setThumb("t");
        d.setFromId("qa");
        d.setDeleted(true);
        s.setFromId("qb");
        s.setStatus(TestData.status("qb", "qs", 3, 0));
        m.setTime("10:00");
        m.setFileSize("2 MB");
        View v = v();
        MessageHolder h = new MessageHolder(a, v);
        m.setQuotedMessageId("q1");
        h.bind(m, bob);
        assertEquals("10:00 2 MB", ((TextView) v.findViewById(R.id.tv_time)).getText() + " " + ((TextView) v.findViewById(R.id.tv_size)).getText());
        assertEquals("0You|Photo|" + R.drawable.ic_photo + "|0", q(v));
        m.setQuotedMessageId("q2");
        h.bind(m, g);
        assertEquals("0Ann|This message was deleted|0|8", q(v));
        m.setQuotedMessageId("q3");
        h.bind(m, bob);
        assertEquals("0Bob • Status|text of qs|" + R.drawable.ic_photo + "|8", q(v));
        m.setQuotedMessageId(null);
        h.bind(m, bob);
        assertEquals(8, v.findViewById(R.id.quoted_message_frame).getVisibility());
    }

    @Test
    public void transferButtonFollowsState() {
        View v = v();
        MessageHolder h = new MessageHolder(a, v);
        DownloadButtonProgress b = v.findViewById(R.id.progress_button);
        String s = "";
        for (int t : new int[]{3, 1, 4, 2}) {
            h.bind(m("tr" + t, 2, t), null);
            s += b.getVisibility() + "" + v.findViewById(R.id.tv_size).getVisibility() + ",";
        }
        assertEquals("00,08,00,88,", s);
        h.bind(m("tu", 2, 4), null);
        assertEquals(R.drawable.ic_file_upload, res(b.getDrawable()));
        h.bind(m("td", 3, 4), null);
        assertEquals(R.drawable.ic_file_download, res(b.getDrawable()));
    }

    @Test
    public void clicksSelectionAndProgressReachRow() {
        List<String> log = new ArrayList<>();
        ChatMessage m = m("cm", 2, 1);
        m("cq", 1, 2);
        m.setQuotedMessageId("cq");
        View v = v(), c = v.findViewById(R.id.container);
        DownloadButtonProgress b = v.findViewById(R.id.progress_button);
        MessageHolder h = new MessageHolder(a, v);
        h.setListener((MessageActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MessageActionListener.class}, (p, f, x) -> {
                    log.add(f.getName() + x[0] + (x[1] == v && x[2] == m));
                    return null;
                }));
        MutableLiveData<List<ChatMessage>> sel = new MutableLiveData<>();
        MutableLiveData<Map<String, Integer>> pr = new MutableLiveData<>();
        h.setLifecycleOwner(a);
        h.setSelectedMessages(sel);
        h.setProgressMap(pr);
        h.bind(m, null);
        v.performClick();
        c.performClick();
        v.findViewById(R.id.quoted_message_frame).performClick();
        b.performClick();
        v.performLongClick();
        c.performLongClick();
        String e = h.getAdapterPosition() + "true, on";
        assertEquals("[onItemClick" + e + "ContainerClick" + e + "QuotedMessageClick" + e + "ProgressButtonClick" + e
                + "ItemLongClick" + e + "ItemLongClick" + h.getAdapterPosition() + "true]", log.toString());
        sel.setValue(Arrays.asList(m));
        int on = ((ColorDrawable) v.getBackground()).getColor();
        sel.setValue(new ArrayList<>());
        assertEquals(a.getResources().getColor(R.color.item_selected_background_color) + " 0", on + " " + ((ColorDrawable) v.getBackground()).getColor());
        pr.setValue(Collections.singletonMap("cm", 40));
        m.setTransferState(3);
        pr.setValue(Collections.singletonMap("cm", 70));
        assertEquals(40, b.getCurrentProgress());
    }

    @Test
    public void groupRowNamesSender() {
        User g = TestData.user("gg", "G");
        g.setGroupBool(true);
        g.setGroup(new Group());
        g.getGroup().setUsers(Arrays.asList(TestData.user("ga", "Ann")));
        ChatMessage m = m("gm", 1, 2), o = m("go", 1, 2);
        m.setFromId("ga");
        o.setFromId("gx");
        o.setFromPhone("+100");
        View v = v();
        TextView n = v.findViewById(R.id.tv_username_group);
        MessageHolder h = new ReceivedGroupMessageHolder(a, v);
        h.bind(m, g);
        String s = n.getVisibility() + "" + n.getText();
        h.bind(o, g);
        assertEquals("0Ann+100", s + n.getText());
    }

    @Test
    public void statusRowShowsStateIcon() {
        View v = v();
        ImageView i = v.findViewById(R.id.message_stat_img);
        MessageHolder h = new StatusMessageHolder(a, v);
        int[] e = {R.drawable.ic_pending, R.drawable.ic_sent, R.drawable.ic_received, R.drawable.ic_read};
        for (int s = 3; s >= 0; s--) {
            ChatMessage m = m("sm" + s, 1, 2);
            m.setMessageState(s);
            h.bind(m, null);
            assertEquals(e[s], res(i.getDrawable()));
        }
    }
}
