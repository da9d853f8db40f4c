/*
 * Robolectric tests of replying to a status from ViewStatusActivity: text, voice, gallery, audio,
 * camera, contact, document and location replies, plus the emoji popup and back handling. Before
 * each test the activity is opened on a fresh user who has one text status. Replies start
 * NetworkService, which sent() runs by hand before it reads userMessages/<uid>. Every sent message
 * must quote the status. sent() joins one field from all messages, so a single assertion checks
 * the whole sequence. The nested provider P answers attachment queries straight from the URI path.
 */
package com.devlomi.fireapp.activities;

import static android.view.MotionEvent.*;
import static com.devlomi.fireapp.TestData.*;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.appzdigital.helloindiaApp.R;
import com.devlomi.fireapp.placespicker.PlaceItem;
import com.devlomi.fireapp.services.NetworkService;
import com.devlomi.fireapp.utils.FireConstants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatusReplyTest {
    /**
     * nanoTime makes the uid unique for each test, so one test never reads messages sent by
     * another.
     */
    String u = "t4s" + System.nanoTime();
    ViewStatusActivity a;

    @Before
    public void open() {
        signIn();
        user(u, "Sara");
        status(u, u, 3, 1000);
        // Registers P under the authority t4, which the contact and audio URIs use.
        Robolectric.setupContentProvider(P.class, "t4");
        a = Robolectric.buildActivity(ViewStatusActivity.class, new Intent().putExtra("uid", u)).setup().get();
    }

    // runs the started sends; field k of the messages sent
    String sent(String k) {
        Intent i;
        // Starts each queued service intent in turn until none are left.
        while ((i = shadowOf(a.getApplication()).getNextStartedService()) != null)
            Robolectric.buildService(NetworkService.class, i).create().startCommand(0, 1);
        idle();
        // The read is null when nothing was sent, which gives an empty string.
        Map<?, Map<?, ?>> m = (Map) read("userMessages/" + u);
        String s = "";
        if (m != null) for (Map<?, ?> v : m.values()) {
            assertEquals(u, v.get("quotedMessageId"));
            s += " " + v.get(k);
        }
        return s.trim();
    }

    /**
     * Creates an empty file with that name in external storage and returns it.
     */
    File f(String n) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), n);
        f.createNewFile();
        return f;
    }

    void toast(int id) {
        assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
    }

    <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    /**
     * Opens the attachment panel, clicks one option and returns the intent started for a result,
     * or null if none was started.
     */
    Intent pick(int id) {
        v(R.id.img_attachment).performClick();
        v(id).performClick();
        var r = shadowOf(a).getNextStartedActivityForResult();
        return r != null ? r.intent : null;
    }

    void result(Intent i, int c, Intent d) {
        shadowOf(a).receiveResult(i, c, d);
    }

    Intent data(String uri) {
        return new Intent().setData(Uri.parse(uri));
    }

    // waits ms, then acts at x = -ms
    void touch(int act, int ms) {
        // The event time stays 0; only the looper clock moves forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        v(R.id.record_button).dispatchTouchEvent(obtain(0, 0, act, -ms, 0, 0));
    }

    public static class P extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            var c = new MatrixCursor(p);
            c.addRow(u.getPathSegments().toArray());
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void textReply() {
        EditText e = v(R.id.et_message);
        ImageView b = v(R.id.record_button);
        var sheet = from(v(R.id.bottom_sheet_reply_status));
        assertEquals("Sara text of " + u, ((TextView) v(R.id.tv_quoted_name)).getText() + " "
                + ((TextView) v(R.id.tv_quoted_text)).getText());
        e.setText("hi");
        // Non-blank text turns the button into send, and whitespace alone turns it back into the
        // mic.
        assertEquals(R.drawable.ic_send, shadowOf(b.getDrawable()).getCreatedFromResId());
        e.setText(" ");
        assertEquals(R.drawable.ic_mic, shadowOf(b.getDrawable()).getCreatedFromResId());
        // A click with blank text sends nothing. Text one byte over MAX_MESSAGE_BYTES only shows
        // the too-long toast, and the empty sent("type") confirms that nothing went out.
        b.performClick();
        e.setText("x".repeat(FireConstants.MAX_MESSAGE_BYTES + 1));
        b.performClick();
        toast(R.string.message_is_too_long);
        assertEquals("", sent("type"));
        // The reply sheet is expanded first, so the check below shows that sending collapses it.
        sheet.setState(STATE_EXPANDED);
        idle();
        assertEquals(STATE_EXPANDED, sheet.getState());
        e.setText("hi");
        b.performClick();
        // The text reply is stored with type 1 and the typed content.
        assertEquals("hi 1", sent("content") + " " + sent("type"));
        toast(R.string.sending_reply);
        assertEquals(STATE_COLLAPSED, sheet.getState());
    }

    @Test
    public void quotedPreviewFollowsTheStatusOnScreen() {
        String secondStatusId = u + "-second";
        status(u, secondStatusId, 3, 500);
        a = Robolectric.buildActivity(ViewStatusActivity.class, new Intent().putExtra("uid", u)).setup().get();
        // Skipping to the second status moves the quoted preview to that status.
        v(R.id.skip).performClick();
        TextView quotedText = v(R.id.tv_quoted_text);
        assertEquals("text of " + secondStatusId, quotedText.getText().toString());
    }

    @Test
    public void voiceReply() throws Exception {
        touch(ACTION_DOWN, 0);
        // Pressing the record button writes 2 to typingStat under the status owner and "me".
        assertEquals(2L, read("typingStat/" + u + "/me"));
        touch(ACTION_UP, 1500);
        // A 1500 ms hold sends type 11 with the duration 0:01, and the recorded file holds more
        // than 8000 bytes.
        assertEquals("11 0:01", sent("type") + " " + sent("mediaDuration"));
        assertTrue(new File(Uri.parse(sent("content")).getPath()).length() > 8000);
        touch(ACTION_DOWN, 0);
        File f = a.recordFile;
        // A 900 ms hold only shows the too-short toast.
        touch(ACTION_UP, 900);
        toast(R.string.voice_message_is_short_toast);
        touch(ACTION_DOWN, 0);
        File g = a.recordFile;
        // After the move, nothing more is sent (still only one type-11 message), and neither the
        // short recording nor this one leaves a file.
        touch(ACTION_MOVE, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        a.recorder.stopRecording();
        assertFalse(f.exists() || g.exists());
        assertEquals("11", sent("type"));
    }

    @Test
    public void galleryAudioAndCameraReplies() throws Exception {
        File jpg = f("g.jpg"), mp4 = f("v.mp4"), mp3 = f("m.mp3");
        Intent g = pick(R.id.attachment_gallery);
        // The image and video files are accepted, and the missing third file gives the not-found
        // toast.
        for (File f : new File[]{jpg, mp4, new File(jpg + "x")}) result(g, -1, data("file://" + f));
        toast(R.string.image_video_not_found);
        Intent au = pick(R.id.attachment_audio);
        // P returns the file path and 65000 as the row's columns, and 65000 ms shows as the
        // duration 1:05.
        result(au, -1, data("content://t4/" + Uri.encode(mp3.getPath()) + "/65000"));
        // An authority with no provider gives the could-not-get-audio toast.
        result(au, -1, data("content://t4none/1"));
        toast(R.string.could_not_get_audio_file);
        Intent c = pick(R.id.attachment_camera);
        // Three camera result codes are sent with the same path; the assertions below show two
        // more messages, both carrying v.mp4.
        for (int r : new int[]{101, 102, 103}) result(c, r, new Intent().putExtra("path_result", mp4.getPath()));
        assertEquals("2 5 9 2 5", sent("type"));
        assertEquals("null null 1:05 null null", sent("mediaDuration"));
        // Strips the directories so that only file names are compared.
        assertEquals("g.jpg v.mp4 m.mp3 v.mp4 v.mp4", sent("content").replaceAll("\\S*/", ""));
    }

    @Test
    public void contactDocumentAndLocationReplies() throws Exception {
        Intent ci = data("content://t4/Ann/555");
        // The data URI names Ann and the clip data names Bob; P returns each name and number from
        // its path.
        ci.setClipData(ClipData.newRawUri("", Uri.parse("content://t4/Bob/666")));
        result(pick(R.id.attachment_contact), -1, ci);
        Intent s = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectContactNumbersActivity.class.getName(), s.getComponent().getClassName());
        // Handing the selection intent back as its own result sends both contacts as type 16, Bob
        // first.
        result(s, -1, s);
        f("a.pdf");
        f("b.xyz");
        // c.pdf is made 16 MiB long (16 << 20 bytes) so that it exceeds the size limit.
        try (var r = new RandomAccessFile(f("c.pdf"), "rw")) { r.setLength(16 << 20); }
        // Picks dialog items 2, 1 and 0 in turn: too big, unsupported type, and then a.pdf, which
        // is sent as type 13.
        for (int i = 2; i >= 0; i--) {
            pick(R.id.attachment_document);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            if (i > 0) toast(i > 1 ? R.string.file_is_too_big : R.string.type_not_supported);
        }
        // The picked place is sent as type 18 with the content "1.5,2.5".
        result(pick(R.id.attachment_location), -1, new Intent().putExtra("place", new PlaceItem("H", "", 1.5, 2.5)));
        assertEquals("16 16 13 18", sent("type"));
        assertEquals("Bob Ann a.pdf 1.5,2.5", sent("content").replaceAll("\\S*/", ""));
    }

    @Test
    public void emojiButtonAndBack() {
        View eb = v(R.id.emoji_btn);
        eb.performClick();
        // Robolectric's latest popup is the emoji panel opened by the click.
        PopupWindow w = shadowOf(a.getApplication()).getLatestPopupWindow();
        boolean on = w.isShowing();
        // A second click toggles whether the panel shows.
        eb.performClick();
        assertNotEquals(on, w.isShowing());
        ((ViewGroup) w.getContentView()).getChildAt(0).performClick();
        // Clicking the popup's first cell put its emoji into the message field.
        assertEquals("\uD83D\uDE00", ((TextView) v(R.id.et_message)).getText().toString());
        v(R.id.img_attachment).performClick();
        View av = v(R.id.attachment_view);
        assertTrue(av.isShown());
        // The first back press only closes the attachment panel; the second finishes the activity.
        a.onBackPressed();
        assertFalse(av.isShown() || a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
