// Stand-in for the gallery picker's SelectionCreator: the pick options, then the system's picker for them.
package lib.gallery.picker;

import android.app.Activity;
import android.content.Intent;

import java.util.Set;

import lib.gallery.picker.engine.impl.GlideEngine;

public class SelectionCreator {
    private final Activity activity;
    private final Set<MediaType> types;
    private int maxSelectable = 1;

    SelectionCreator(Activity activity, Set<MediaType> types) {
        this.activity = activity;
        this.types = types;
    }

    // countable, restrictOrientation, thumbnailScale and imageEngine style a gallery screen of its own;
    // the system's picker has none of them, so they only keep the chain.
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine engine) {
        return this;
    }

    public void forResult(int requestCode) {
        String[] mimeTypes = new String[types.size()];
        int i = 0;
        for (MediaType type : types) mimeTypes[i++] = type.mimeType;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        // A max above 1 only allows multiple picks, since the system picker does not cap the count
        // as the library does.
        if (maxSelectable > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }
}
