/*
 * Image button beside the reply input that switches between recording and sending. While
 * listenForRecord is true and a RecordView is set, touches go to the RecordView and are consumed.
 * Otherwise normal touch handling runs, and a click reaches the listener.
 */
package com.devlomi.fireapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.appzdigital.helloindiaApp.R;
import com.devlomi.record_view.OnRecordClickListener;
import com.devlomi.record_view.RecordView;

/**
 * The button beside the reply input: in record mode a hold drives the RecordView, in send mode a
 * click goes to the OnRecordClickListener.
 */
public class AnimButton extends AppCompatImageView {
    private boolean listenForRecord = true;
    private RecordView recordView;
    private OnRecordClickListener clickListener;
    private float downX;

    public AnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts in record mode with the mic icon.
        setMode(1);
        setOnClickListener(v -> {
            if (!listenForRecord && clickListener != null) clickListener.onClick(v);
        });
    }

    // 1 record (mic icon), 2 send (send icon)
    public void setMode(int mode) {
        // Only the icon changes; callers must set listenForRecord separately to match.
        setImageResource(mode == 2 ? R.drawable.ic_send : R.drawable.ic_mic);
    }

    public void setListenForRecord(boolean listen) {
        listenForRecord = listen;
    }

    public void setRecordView(RecordView view) {
        recordView = view;
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no RecordView set, touches fall back to normal handling even in record mode.
        if (!listenForRecord || recordView == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                recordView.onActionDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is relative to the down point: pressing at x 300 and moving to 250
                // passes -50.
                recordView.onActionMove(event.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
                recordView.onActionUp();
                break;
        }
        // Every event is consumed in record mode, so the click listener can't fire then.
        return true;
    }
}
