/*
 * Inflates the attachment layout into this view, starts hidden, and wires the six item clicks.
 * open, close and isOpen work purely through visibility.
 */
package com.devlomi.fireapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.appzdigital.helloindiaApp.R;

/**
 * The attachment panel: six items; a click closes the panel and reports the item's id.
 */
public class AttachmentView extends FrameLayout {
    public interface OnAttachmentClickListener {
        void onAttachmentClick(int id);
    }

    /**
     * The view_attachment layout must contain every id here, or wiring its click listener fails.
     */
    private static final int[] ITEMS = {R.id.attachment_gallery, R.id.attachment_audio, R.id.attachment_camera,
            R.id.attachment_contact, R.id.attachment_document, R.id.attachment_location};

    private OnAttachmentClickListener listener;

    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_attachment, this, true);
        setVisibility(GONE);
        for (int id : ITEMS) {
            findViewById(id).setOnClickListener(v -> {
                // The panel closes before the listener runs, so it is hidden whatever the listener
                // does.
                close(v);
                // The id reported is always one of ITEMS.
                if (listener != null) listener.onAttachmentClick(v.getId());
            });
        }
    }

    public void open(View anchor) {
        setVisibility(VISIBLE);
    }

    public void close(View anchor) {
        setVisibility(GONE);
    }

    public boolean isOpen() {
        // INVISIBLE also counts as closed.
        return getVisibility() == VISIBLE;
    }

    public void setOnAttachmentClick(OnAttachmentClickListener listener) {
        this.listener = listener;
    }
}
