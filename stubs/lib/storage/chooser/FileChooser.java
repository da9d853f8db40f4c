// Stand-in for the storage chooser's FileChooser: a dialog listing the files of Environment.getExternalStorageDirectory().
package lib.storage.chooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooser {
    public interface OnSelectListener {
        void onSelect(String filePath);
    }

    private final Activity activity;
    private final boolean memoryBar;
    private OnSelectListener listener;

    private FileChooser(Activity activity, boolean memoryBar) {
        this.activity = activity;
        this.memoryBar = memoryBar;
    }

    public static class Builder {
        private Activity activity;
        private boolean memoryBar;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        // A plain dialog needs no fragment manager.
        public Builder withFragmentManager(FragmentManager manager) {
            return this;
        }

        // With the memory bar, the title shows the free space.
        public Builder withMemoryBar(boolean show) {
            memoryBar = show;
            return this;
        }

        // The dialog lists files and picks one: "file" type, single select.
        public Builder setType(String type) {
            return this;
        }

        public Builder disableMultiSelect() {
            return this;
        }

        public FileChooser build() {
            return new FileChooser(activity, memoryBar);
        }
    }

    public void show() {
        File dir = Environment.getExternalStorageDirectory();
        List<File> files = new ArrayList<>();
        File[] listed = dir.listFiles();
        // Only files directly under the root are listed, with no folder navigation such as the
        // library's chooser offers.
        if (listed != null) for (File f : listed) if (f.isFile()) files.add(f);
        Collections.sort(files);
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) names[i] = files.get(i).getName();
        String title = dir.getPath();
        if (memoryBar) title += " (" + dir.getUsableSpace() / (1024 * 1024) + " MB free)";
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names, (dialog, which) -> {
                    // read at click time: the caller sets the listener after show()
                    if (listener != null) listener.onSelect(files.get(which).getAbsolutePath());
                })
                .show();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
