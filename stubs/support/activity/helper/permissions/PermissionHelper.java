// Stand-in for the permission helper: asks for the manifest's permissions that aren't granted yet.
package support.activity.helper.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private final Activity activity;
    private final int requestCode;

    // The second number has no use in asking once.
    public PermissionHelper(Activity activity, int requestCode, int unused) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void request() {
        String[] requested;
        try {
            requested = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (requested == null) return;
        List<String> missing = new ArrayList<>();
        for (String p : requested) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (!missing.isEmpty()) ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }
}
