// Stand-in for MultiContactPicker: launches the system's phone-number picker and reads what was picked.
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiContactPicker {
    // obtainResult has only the Intent, so the picked rows are read with the resolver of the last Builder's app.
    private static ContentResolver resolver;

    public static class Builder {
        private final Activity activity;
        private int colorA, colorB;

        public Builder(Activity activity) {
            this.activity = activity;
            resolver = activity.getApplicationContext().getContentResolver();
        }

        /**
         * The color is stored here but never applied to the system picker.
         */
        public Builder a(int color) {
            colorA = color;
            return this;
        }

        public Builder b(int color) {
            colorB = color;
            return this;
        }

        /**
         * This opens the system phone picker instead of the library's own picker screen.
         */
        public void showPickerForResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    // One result per contact name, with the numbers picked for it.
    public static List<ContactResult> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        if (data.getData() != null && !uris.contains(data.getData())) uris.add(data.getData());
        Map<String, ContactResult> byName = new LinkedHashMap<>();
        for (Uri uri : uris) {
            if (uri == null || resolver == null) continue;
            try (Cursor c = resolver.query(uri, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    String name = c.getString(0);
                    ContactResult result = byName.get(name);
                    if (result == null) byName.put(name, result = new ContactResult(name));
                    result.getPhoneNumbers().add(c.getString(1));
                }
            }
        }
        return new ArrayList<>(byName.values());
    }
}
