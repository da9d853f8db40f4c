// Stand-in for DownloadButtonProgress: shows its idle icon, or a ring of the current progress.
package com.github.abdularis.buttonprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class DownloadButtonProgress extends AppCompatImageView {
    private static final int IDLE = 0, DETERMINATE = 1, FINISH = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable idleIcon;
    private int state = IDLE;
    private int progress;

    public DownloadButtonProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setIdleIcon(Drawable icon) {
        idleIcon = icon;
        if (state == IDLE) setImageDrawable(icon);
    }

    // determinate: shows the progress
    public void c() {
        setState(DETERMINATE);
    }

    // finish: shows nothing
    public void d() {
        setState(FINISH);
    }

    // idle: shows the idle icon
    public void e() {
        setState(IDLE);
    }

    public void setCurrentProgress(int value) {
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public int getCurrentProgress() {
        return progress;
    }

    private void setState(int newState) {
        state = newState;
        // FINISH shows no image in this stub, whereas the library's button draws its finish icon.
        setImageDrawable(newState == IDLE ? idleIcon : null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state != DETERMINATE) return;
        float inset = paint.getStrokeWidth();
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, 360f * progress / 100, false, paint);
    }
}
