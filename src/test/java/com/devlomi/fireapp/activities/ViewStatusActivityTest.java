/*
 * Robolectric tests of ViewStatusActivity showing a user's statuses. They cover the order and
 * header, timed auto-advance across image, text and video statuses, tap and hold navigation,
 * pull-to-dismiss, the seen-by sheet on one's own status, seen marking and video download.
 * Statuses are saved locally through TestData with an age in ms. idle(ms) moves the main looper's
 * clock to drive the timers, and the asserted timings pin down how long each status lasts. Every
 * test signs in as "me" first.
 */
package com.devlomi.fireapp.activities;

import static com.devlomi.fireapp.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.appzdigital.helloindiaApp.R;
import com.devlomi.fireapp.TestData;
import com.devlomi.fireapp.model.realms.*;
import com.devlomi.fireapp.utils.*;
import com.devlomi.fireapp.utils.status.StatusRepository;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ViewStatusActivityTest {
    @Before
    public void signIn() {
        TestData.signIn();
    }

    private static ViewStatusActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewStatusActivity.class).putExtra("uid", uid);
        return Robolectric.buildActivity(ViewStatusActivity.class, intent).setup().get();
    }

    private static String text(ViewStatusActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOlderTextStatusFirstWithTheHeader() {
        user("sara", "Sara");
        // The image status is 1 s old and the text status 60 s, so the older text status is shown
        // first.
        status("sara", "sara-image", 1, 1_000);
        Status text = status("sara", "sara-text", 3, 60_000);

        ViewStatusActivity activity = open("sara");

        assertEquals("text of sara-text", text(activity, R.id.tv_status));
        assertEquals("Sara", text(activity, R.id.tv_username));
        // The header time is the shown status's timestamp formatted by TimeFormatter.
        assertEquals(TimeFormatter.format(text.getTimestamp()), text(activity, R.id.tv_status_time));
    }

    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    private static boolean on(ViewStatusActivity a, int id) { return a.findViewById(id).isShown(); }
    private static int bg(ViewStatusActivity a) { return ((ColorDrawable) a.findViewById(R.id.root).getBackground()).getColor(); }
    /**
     * Height of the displayed bitmap, or 0 when the view holds no bitmap; it tells a thumbnail
     * apart from a full image.
     */
    private static int h(ImageView v) {
        Bitmap b = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
        return b == null ? 0 : b.getHeight();
    }
    private static ShadowVideoView video(ViewStatusActivity a) { return shadowOf((VideoView) a.findViewById(R.id.video_view)); }

    private static void touch(View v, int y, int... acts) {
        // Sends each action at x 10 and the given y, then idle(0) runs the work that was posted.
        for (int e : acts) v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e, 10, y, 0));
        idle(0);
    }

    /**
     * Encodes a blank bitmap, 20 wide and h high, as a thumbnail string.
     */
    private static String thumb(int h) { return ImageUtils.encodeThumb(Bitmap.createBitmap(20, h, Bitmap.Config.ARGB_8888)); }

    /**
     * A video status with a 5-byte local file, a duration of 3000 ms and a thumbnail 20 high.
     */
    private static Status video(String u, long age) {
        Status s = status(u, u + "v", 2, age);
        s.setLocalPath(FileUtils.createTempFile(5).getPath());
        s.setDuration(3000);
        s.setThumbImg(thumb(20));
        return s;
    }

    @Test
    public void viewing() throws Exception {
        user("v1", "V");
        status("v1", "v1i", 1, 30_000).setContent(thumb(10));
        status("v1", "v1t", 3, 20_000);
        var v = video("v1", 10_000);
        var a = open("v1");
        ImageView im = a.findViewById(R.id.image);
        // The image loads off the main thread, so the loop polls up to 200 times, 25 ms apart, and
        // drains the looper each time.
        for (int k = 0; k++ < 200 && h(im) == 0; idle(0)) Thread.sleep(25);
        assertEquals(160, h(im));
        // One progress bar is created for each status.
        assertEquals(3, a.storiesView.getChildCount());
        // The image status moves on to the text status between 6900 ms and 7100 ms.
        idle(6900);
        assertFalse(on(a, R.id.tv_status));
        idle(200);
        assertEquals("text of v1t", text(a, R.id.tv_status));
        // The text status colour "#336699" becomes the root background.
        assertEquals(0xFF336699, bg(a));
        // The text status likewise gives way to the video between 5800 ms and 6000 ms after it
        // appears.
        idle(5800);
        assertFalse(on(a, R.id.video_view));
        idle(200);
        assertEquals(v.getLocalPath(), video(a).getVideoURIString());
        assertEquals(320, h(im));
        // Preparing the video starts playback and hides the thumbnail image.
        video(a).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
        assertEquals(View.GONE, im.getVisibility());
        // The 3000 ms video is the last status, and the activity finishes between 2900 ms and 3100
        // ms.
        idle(2900);
        assertFalse(a.isFinishing());
        idle(200);
        assertTrue(a.isFinishing());
        user("v1b", "B");
        // The colour "bad" can't be parsed, and the background falls back to opaque black.
        status("v1b", "v1b", 3, 1000).setTextStatus(new TextStatus("t", "bad", ""));
        var b = open("v1b");
        assertEquals(0xFF000000, bg(b));
        assertEquals("t", text(b, R.id.tv_status));
        user("v1m", "M");
        var m = status("v1m", "v1m", 1, 1000);
        m.setThumbImg(thumb(20));
        // With its image file missing, the status keeps its thumbnail, shown at 320 high.
        m.setContent("/missing.jpg");
        assertEquals(320, h(open("v1m").findViewById(R.id.image)));
        user("v1e", "E");
        // A user with no statuses gets no progress bars.
        assertEquals(0, open("v1e").storiesView.getChildCount());
    }

    @Test
    public void navigating() throws Exception {
        user("n2", "N");
        video("n2", 20_000);
        status("n2", "n2t", 3, 10_000);
        var a = open("n2");
        View skip = a.findViewById(R.id.skip);
        // Down then up (actions 0 and 1) on skip moves to the next status; the same on reverse
        // goes back to the video.
        touch(skip, 0, 0, 1);
        assertEquals("text of n2t", text(a, R.id.tv_status));
        touch(a.findViewById(R.id.reverse), 0, 0, 1);
        assertFalse(on(a, R.id.tv_status));
        video(a).getOnPreparedListener().onPrepared(null);
        // Holding down on skip pauses the video, which stays paused after 9000 ms. Releasing after
        // 600 ms of real time resumes it instead of skipping.
        touch(skip, 0, 0);
        idle(9000);
        assertEquals(ShadowVideoView.PAUSE, video(a).getCurrentVideoState());
        Thread.sleep(600);
        touch(skip, 0, 1);
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
        assertFalse(on(a, R.id.tv_status));
        // The rest of the video then runs out, and the text status appears.
        idle(3100);
        assertTrue(on(a, R.id.tv_status));
    }

    /**
     * Touches the pull view down at y 0, then moves to dy and lifts there (actions 2 and 1), and
     * lets 300 ms pass.
     */
    private static ViewStatusActivity drag(int dy) {
        var a = open("p3");
        var p = a.findViewById(R.id.pull);
        touch(p, 0, 0);
        touch(p, dy, 2, 1);
        idle(300);
        return a;
    }

    @Test
    public void pullToDismiss() {
        user("p3", "P");
        status("p3", "p3t", 3, 1000);
        // A 50 px drag snaps back without closing, and the status still times out after 6000 ms; a
        // 120 px drag closes the activity at once.
        var a = drag(50);
        assertFalse(a.isFinishing());
        assertEquals(0, a.findViewById(R.id.root).getTranslationY(), 0);
        idle(6000);
        assertTrue(a.isFinishing());
        assertTrue(drag(120).isFinishing());
    }

    @Test
    public void seenBy() {
        user("me", "Me");
        var s = status("me", "me4", 3, 86_000_000);
        s.getSeenBy().add(new StatusViewer(user("w4", "Wes"), 1));
        var db = FireConstants.mainRef;
        db.child("users/w5").setValue(Map.of("userName", "Wu"));
        db.child("statusSeen/me/me4").setValue(Map.of("w4", Map.of("seenAt", 5), "w5", Map.of("seenAt", 6)));
        // Created only, so the count shows the single local viewer before the remote views are
        // loaded.
        var c = Robolectric.buildActivity(ViewStatusActivity.class, new Intent().putExtra("uid", "me")).create();
        var a = c.get();
        assertEquals("1", text(a, R.id.tv_seen_count));
        // After resume, the two remote viewers, w5 among them, are merged into the local list, and
        // the header shows "You".
        c.start().resume().visible();
        idle(100);
        assertEquals("You", text(a, R.id.tv_username));
        assertTrue(on(a, R.id.bottom_sheet_seen_by));
        assertEquals("2", text(a, R.id.tv_seen_count));
        assertEquals(2, s.getSeenBy().size());
        assertEquals("Wes", text(a, R.id.tv_seen_by_name));
        RecyclerView seenByRows = a.findViewById(R.id.rv_seen_by);
        assertEquals(2, seenByRows.getChildCount());
        var bar = (ProgressBar) a.storiesView.getChildAt(0);
        // Expanding the sheet (state 3) freezes the progress bar, and collapsing it (state 4) lets
        // the bar advance again.
        a.seenBySheetBehavior.setState(3);
        idle(1000);
        int p = bar.getProgress();
        idle(2000);
        assertEquals(p, bar.getProgress());
        a.seenBySheetBehavior.setState(4);
        idle(1000);
        assertTrue(bar.getProgress() > p);
    }

    @Test
    public void seenMarking() {
        user("o5", "O");
        var a = status("o5", "o5a", 3, 20_000);
        var b = status("o5", "o5b", 3, 10_000);
        var c = status("o5", "o5c", 3, 90_000_000);
        open("o5");
        // Opening marks the first shown status as seen remotely, with the uid and a positive
        // seenAt, and locally as seen with its count sent.
        var m = (Map) read("statusSeen/o5/o5a/me");
        assertEquals("me", m.get("uid"));
        assertTrue((Long) m.get("seenAt") > 0);
        // b and c are unseen when the activity opens and are both marked seen after 6100 ms.
        assertTrue(a.isSeen() && a.isSeenCountSent() && !b.isSeen() && !c.isSeen());
        idle(6100);
        assertTrue(b.isSeen() && c.isSeen());
    }

    @Test
    public void videoDownload() {
        user("d6", "D");
        var s = status("d6", "d6v", 2, 1000);
        String c = "status/d6/v.mp4";
        s.setContent(c);
        // Uploads the 5-byte file to storage so the activity can download it.
        FireConstants.storageRef.child(c).putFile(Uri.fromFile(FileUtils.createTempFile(5)));
        var r = new StatusRepository();
        var t = FileUtils.createTempFile(5);
        r.downloadStatus("d6x", c, t).test();
        // A second download with the same id while the first is still running fails with "already
        // downloading".
        r.downloadStatus("d6x", c, t).test().assertErrorMessage("already downloading");
        var a = open("d6");
        // Opening downloads the status to its status file and stores that path as both the local
        // path and the video URI.
        var f = FileUtils.getStatusFile("d6v", 2);
        assertTrue(f.exists());
        assertEquals(f.getPath(), s.getLocalPath());
        assertEquals(f.getPath(), video(a).getVideoURIString());
        // A playback error shows the error-playing toast.
        video(a).getOnErrorListener().onError(null, 1, 0);
        assertEquals(a.getString(R.string.error_playing_this), ShadowToast.getTextOfLatestToast());
    }
}
