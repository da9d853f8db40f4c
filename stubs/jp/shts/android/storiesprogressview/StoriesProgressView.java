// Stand-in for StoriesProgressView: a row of progress segments, each timed on the main looper.
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Arrays;

public class StoriesProgressView extends LinearLayout {
    // a = all complete, g = next, h = previous
    public interface b {
        void a();

        void g();

        void h();
    }

    private static final int MAX = 1000;
    private static final long STEP = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long[] durations = new long[0];
    private b listener;
    private int current;
    private long elapsed, startedAt;
    // ready: the current segment's content is shown; running: its timer is ticking
    private boolean ready, paused, running, destroyed;

    /**
     * Progress here comes from polling uptime on the main looper at most every 50 ms, while the
     * library animates each bar.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed = SystemClock.uptimeMillis() - startedAt;
            long duration = durations[current];
            showProgress();
            if (elapsed < duration) {
                handler.postDelayed(this, Math.min(STEP, duration - elapsed));
                return;
            }
            running = false;
            ready = false;
            if (listener == null) return;
            if (current < durations.length - 1) listener.g();
            else listener.a();
        }
    };

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCount(int count) {
        long[] defaultDurations = new long[count];
        Arrays.fill(defaultDurations, 5000);
        setStoriesCountWithDurations(defaultDurations);
    }

    public void setStoriesCountWithDurations(long[] storyDurations) {
        stop();
        durations = storyDurations.clone();
        removeAllViews();
        for (int i = 0; i < durations.length; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(2, 0, 2, 0);
            addView(bar, lp);
        }
        showProgress();
    }

    public void setStoriesListener(b storiesListener) {
        listener = storiesListener;
    }

    // Makes i current; its timer waits for c(i).
    public void setCurrent(int i) {
        stop();
        current = i;
        elapsed = 0;
        ready = false;
        showProgress();
    }

    // The content of segment i is ready.
    public void c(int i) {
        if (i != current) return;
        ready = true;
        start();
    }

    // Starts the stories at from.
    public void d(int from) {
        setCurrent(from);
        paused = false;
        ready = true;
        start();
    }

    public void b() {
        paused = true;
        stop();
    }

    public void c() {
        paused = false;
        start();
    }

    public void a(int i) {
        if (listener != null) listener.h();
    }

    public void b(int i) {
        if (listener == null) return;
        if (i < durations.length - 1) listener.g();
        else listener.a();
    }

    public void a() {
        destroyed = true;
        stop();
        listener = null;
    }

    private void start() {
        stop();
        if (!ready || paused || destroyed || current < 0 || current >= durations.length) return;
        running = true;
        startedAt = SystemClock.uptimeMillis() - elapsed;
        handler.post(tick);
    }

    private void stop() {
        if (running) elapsed = SystemClock.uptimeMillis() - startedAt;
        running = false;
        handler.removeCallbacks(tick);
    }

    private void showProgress() {
        for (int k = 0; k < getChildCount(); k++) {
            int progress = k < current ? MAX : 0;
            if (k == current) progress = durations[k] <= 0 ? MAX : (int) Math.min(MAX, elapsed * MAX / durations[k]);
            ((ProgressBar) getChildAt(k)).setProgress(progress);
        }
    }
}
