/*
 * Sets the visibility of a transfer progress button and an optional text view from an integer
 * transfer state, then calls one of the button's own methods for that state. MessageHolder calls
 * it on every bind and passes its size view as the text view.
 */
package app.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.abdularis.buttonprogress.DownloadButtonProgress;

public final class ButtonProgressHelper {

    public static final void bindDownloadState(@Nullable DownloadButtonProgress progress, @Nullable TextView textView, int messageStatus) {
        applyDownloadState(progress, textView, messageStatus);
    }

    /**
     * A null button returns before anything changes, even the text view. States other than 1 to 4
     * leave both views as they were, so a recycled row keeps whatever an earlier bind set.
     */
    private static final void applyDownloadState(DownloadButtonProgress progress, TextView textView, int messageStatus) {
        if (progress == null) {
            return;
        }
        if (messageStatus == 1) {
            progress.setVisibility(View.VISIBLE);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            progress.c();
        } else if (messageStatus == 2) {
            progress.d();
            progress.setVisibility(View.GONE);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        } else if (messageStatus == 3 || messageStatus == 4) {
            progress.setVisibility(View.VISIBLE);
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
            progress.e();
        }
    }

}
