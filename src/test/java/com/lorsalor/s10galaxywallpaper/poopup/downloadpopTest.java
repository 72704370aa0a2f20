/*
 * Robolectric tests of downloadpop against an ImageServer. open starts the popup with the server's
 * low, medium and high URLs and an id. AsyncTask work goes to a PausedExecutorService, so
 * background work runs only when a test calls executor.runAll. The first test checks that each
 * quality control fetches its own path and that the counter goes from 41 to 42, 43 and 44, leaving
 * a non-empty img_<id>.jpg under Pictures/paintup. The second test checks that, without
 * permission, nothing is fetched until the permission answer arrives, and that a counter that was
 * never set becomes 1.
 */
package com.lorsalor.s10galaxywallpaper.poopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lorsalor.s10galaxywallpaper.ImageServer;
import com.lorsalor.s10galaxywallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class downloadpopTest {
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUp() {
        // Storage permission is granted by default; the second test takes it away before opening
        // the popup.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private downloadpop open(ImageServer server, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), downloadpop.class)
                .putExtra("curl", server.url("/low"))
                .putExtra("c2url", server.url("/medium"))
                .putExtra("url", server.url("/high"))
                .putExtra("id", id);
        return Robolectric.buildActivity(downloadpop.class, intent).setup().get();
    }

    @Test
    public void eachQualityDownloadsItsOwnUrlAndBumpsTheCounter() throws Exception {
        ImageServer.counter("d1").setValue("41");
        try (ImageServer server = new ImageServer()) {
            downloadpop popup = open(server, "d1");
            int[] controls = {R.id.dwnlow, R.id.dwnmed, R.id.dwnhigh};
            String[] paths = {"/low", "/medium", "/high"};
            for (int i = 0; i < controls.length; i++) {
                // Cleared before each click, so index 0 is the request this click made.
                server.paths.clear();
                popup.findViewById(controls[i]).performClick();
                executor.runAll();
                assertEquals(paths[i], server.paths.get(0));
                // Starting from the seeded 41, the three clicks give 42, 43 and 44.
                assertEquals(String.valueOf(42 + i), ImageServer.downloads("d1"));
            }
        }
        // The file name depends only on the id, so the check covers the file that the downloads
        // wrote.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "paintup/img_d1.jpg");
        assertTrue(file.length() > 0);
    }

    @Test
    public void withoutPermissionTheDownloadWaitsForTheAnswerAndAMissingCounterStartsAtOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (ImageServer server = new ImageServer()) {
            downloadpop popup = open(server, "d2");
            popup.findViewById(R.id.dwnhigh).performClick();
            executor.runAll();
            // Even after all background work has run, the click made no request, because it is
            // held waiting for the answer.
            assertTrue(server.paths.isEmpty());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Robolectric shows no permission dialog, so the test delivers the user's answer
            // itself, with the request code 100 that afterStoragePermission uses. The permission
            // is granted first so the held click finds it.
            popup.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            executor.runAll();
            assertEquals("/high", server.paths.get(0));
        }
        // d2 was never seeded, so one download leaves the counter at 1.
        assertEquals("1", ImageServer.downloads("d2"));
    }
}
