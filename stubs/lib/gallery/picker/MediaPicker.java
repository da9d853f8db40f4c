// Stand-in for the gallery picker's MediaPicker: the system's content picker, and its result as file paths.
package lib.gallery.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MediaPicker {
    // obtainPathResult has only the Intent, so content Uris are read with the resolver kept by from().
    private static ContentResolver resolver;
    private final Activity activity;

    private MediaPicker(Activity activity) {
        this.activity = activity;
    }

    public static MediaPicker from(Activity activity) {
        resolver = activity.getApplicationContext().getContentResolver();
        return new MediaPicker(activity);
    }

    public SelectionCreator choose(Set<MediaType> types) {
        return new SelectionCreator(activity, types);
    }

    // file Uris give their path; content Uris the MediaStore DATA column.
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        if (data.getData() != null && !uris.contains(data.getData())) uris.add(data.getData());
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (uri == null) continue;
            if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            // Without a resolver, which only from() sets, content Uris are dropped from the result
            // in this stub.
            if (resolver == null) continue;
            try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst() && c.getString(0) != null) paths.add(c.getString(0));
            }
        }
        return paths;
    }
}
