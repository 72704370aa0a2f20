package com.lorsalor.s10galaxywallpaper.poopup;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * A popup whose clicks write to shared storage. afterStoragePermission holds a click until the user
 * has answered the storage permission request, so no download starts before the answer.
 */
public class StoragePermissionActivity extends Activity {
    /** The click that waits for the answer to the storage permission request. */
    private Runnable waiting;

    /**
     * Runs click at once when the storage permission is granted. Else it asks for the permission
     * and runs click when the user has answered. It runs on a refusal too, as Android 13 and later
     * refuse the request yet let the app write there.
     */
    void afterStoragePermission(Runnable click) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            click.run();
        } else {
            waiting = click;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Runnable click = waiting;
        waiting = null;
        if (requestCode == 100 && click != null) {
            click.run();
        }
    }
}
