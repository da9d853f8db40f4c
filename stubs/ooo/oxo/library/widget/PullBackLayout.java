// Stand-in for PullBackLayout: a FrameLayout that reports a downward drag of its content.
package ooo.oxo.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Only reports the drag through b and never moves the child view, unlike the library's
 * PullBackLayout, which drags its content down with ViewDragHelper and lets it settle back when
 * the pull is cancelled.
 */
public class PullBackLayout extends FrameLayout {
    // a = pull (progress 0..1 of the height), r = pull start, l = pull cancelled, p = pull complete
    public interface b {
        void a(float progress);

        void r();

        void l();

        void p();
    }

    private final int touchSlop;
    private b callback;
    private float downX, downY, progress;
    private boolean dragging;

    public PullBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(b callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && dy > touchSlop && dy > Math.abs(event.getX() - downX)) {
                    dragging = true;
                    if (callback != null) callback.r();
                }
                if (dragging) {
                    progress = Math.max(0f, Math.min(1f, dy / Math.max(1, getHeight())));
                    if (callback != null) callback.a(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) break;
                dragging = false;
                if (callback == null) break;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && progress >= 0.2f) callback.p();
                else callback.l();
                return true;
        }
        return dragging;
    }
}
