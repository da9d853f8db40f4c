/*
 * Launches the system capture intent with a freshly made temp file as its output, then turns the
 * camera's reply into a result code and a path for the caller. The output path is kept in the
 * saved state, so a screen recreated after rotation or process death still knows where the photo
 * went. A recreated screen also does not launch the camera a second time.
 */
package com.devlomi.fireapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.devlomi.fireapp.utils.FileUtils;

import java.io.File;

// Takes a photo with the system camera: 101 photo, 102 video, 103 cancelled; "path_result" holds the file path.
public class CameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
            // When recreated, the camera was already started before, so only the path is restored.
            return;
        }
        path = FileUtils.createTempFile(2).getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(103);
        } else {
            // data may be null when the camera wrote only to EXTRA_OUTPUT, which counts as a
            // photo.
            Uri uri = data == null ? null : data.getData();
            // A camera that returns a Uri of its own has recorded a video instead.
            boolean isVideo = uri != null && !path.equals(uri.getPath());
            setResult(isVideo ? 102 : 101, new Intent().putExtra("path_result", isVideo ? uri.getPath() : path));
        }
        finish();
    }
}
