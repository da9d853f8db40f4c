// Stand-in for the record view library's RecordView: times a hold of the record button and shows the time.
package com.devlomi.record_view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

public class RecordView extends FrameLayout {
    // how far left past the cancel bounds a slide must go to cancel
    private static final float SLIDE_PX = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView timer;
    private float cancelBoundsPx;
    private long startTime;
    private boolean recording;
    private OnRecordListener recordListener;
    private OnBasketAnimationEnd basketListener;

    private final Runnable updateTimer = new Runnable() {
        @Override
        public void run() {
            long s = (SystemClock.elapsedRealtime() - startTime) / 1000;
            timer.setText(String.format(Locale.US, "%d:%02d", s / 60, s % 60));
            handler.postDelayed(this, 1000);
        }
    };

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timer = new TextView(context);
        timer.setVisibility(GONE);
        addView(timer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));
    }

    public void setCancelBounds(float dp) {
        cancelBoundsPx = dp * getResources().getDisplayMetrics().density;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        recordListener = listener;
    }

    public void setOnBasketAnimationEndListener(OnBasketAnimationEnd listener) {
        basketListener = listener;
    }

    public void onActionDown() {
        startTime = SystemClock.elapsedRealtime();
        recording = true;
        timer.setVisibility(VISIBLE);
        handler.post(updateTimer);
        if (recordListener != null) recordListener.onStart();
    }

    // dx: horizontal distance from where the press went down (negative to the left)
    public void onActionMove(float dx) {
        if (!recording || dx > -(cancelBoundsPx + SLIDE_PX)) return;
        stop();
        if (recordListener != null) recordListener.onCancel();
        // Cancelling calls the basket listener on the next main-loop turn with no animation. The
        // library's RecordView plays its basket animation first.
        handler.post(() -> {
            if (basketListener != null) basketListener.onAnimationEnd();
        });
    }

    public void onActionUp() {
        if (!recording) return;
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        stop();
        if (recordListener == null) return;
        if (elapsed < 1000) recordListener.onLessThanSecond();
        else recordListener.onFinish(elapsed);
    }

    private void stop() {
        recording = false;
        handler.removeCallbacks(updateTimer);
        timer.setVisibility(GONE);
    }
}
