/*
 * Robolectric tests of set_pop, which gets a single image URL as rurl plus an id. setWith opens
 * the popup, clicks one control, runs the background work, idles the main looper so posted results
 * run, and returns the WallpaperManager shadow to inspect. The tests check which of the home and
 * lock wallpapers each control sets and that each click raises recent/<id>/d_time. They also check
 * that a failed download sets nothing yet still counts, and that no work starts before the storage
 * permission answer.
 */
package com.lorsalor.s10galaxywallpaper.poopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class set_popTest {
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUp() {
        // Background work waits in this executor until runAll, and storage permission starts out
        // granted.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private set_pop open(String rurl, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), set_pop.class)
                .putExtra("rurl", rurl)
                .putExtra("id", id);
        return Robolectric.buildActivity(set_pop.class, intent).setup().get();
    }

    /** Clicks the control in a set_pop for rurl and id, and hands back the wallpapers it left. */
    private ShadowWallpaperManager setWith(int control, String rurl, String id) {
        set_pop popup = open(rurl, id);
        popup.findViewById(control).performClick();
        executor.runAll();
        // AsyncTask results are delivered on the main thread, so the wallpaper is only set once
        // the paused main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(WallpaperManager.getInstance(popup));
    }

    @Test
    public void homeLockAndBothSetTheirWallpapersAndBumpTheCounter() throws Exception {
        // The arrays run in parallel: set_home should set only the system wallpaper, set_lock only
        // the lock wallpaper, and set_ab both.
        int[] controls = {R.id.set_home, R.id.set_lock, R.id.set_ab};
        boolean[] home = {true, false, true};
        boolean[] lock = {false, true, true};
        ImageServer.counter("p1").setValue("41");
        try (ImageServer server = new ImageServer()) {
            for (int i = 0; i < controls.length; i++) {
                // Resetting before each control keeps the bitmaps left by the previous control
                // from being counted.
                ShadowWallpaperManager.reset();
                ShadowWallpaperManager wallpapers = setWith(controls[i], server.url("/high"), "p1");
                assertEquals(home[i], wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
                assertEquals(lock[i], wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null);
                // Starting from the seeded 41, the three controls give 42, 43 and 44.
                assertEquals(String.valueOf(42 + i), ImageServer.downloads("p1"));
            }
        }
    }

    @Test
    public void aFailedDownloadSetsNoEarlierFileButStillCounts() throws Exception {
        try (ImageServer server = new ImageServer()) {
            for (int control : new int[]{R.id.set_home, R.id.set_lock, R.id.set_ab}) {
                // A good download comes first, so the /missing call that follows must not set the
                // image the earlier call saved.
                setWith(control, server.url("/high"), "p2");
                ShadowWallpaperManager.reset();
                ShadowWallpaperManager wallpapers = setWith(control, server.url("/missing"), "p2");
                assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
                assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
            }
        }
        // Three controls with two attempts each make six, so a counter that was never seeded
        // reaches "6", failed downloads included.
        assertEquals("6", ImageServer.downloads("p2"));
    }

    @Test
    public void withoutPermissionNothingStartsBeforeTheAnswer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (ImageServer server = new ImageServer()) {
            set_pop popup = open(server.url("/high"), "p3");
            popup.findViewById(R.id.set_home).performClick();
            executor.runAll();
            // Neither the request nor the counter write happens while the click waits for the
            // answer.
            assertTrue(server.paths.isEmpty());
            assertNull(ImageServer.downloads("p3"));

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The answer is delivered by hand with request code 100, after the permission is
            // granted, so the held click runs now.
            popup.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(shadowOf(WallpaperManager.getInstance(popup)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        }
        // p3 was never seeded, so the single set leaves the counter at 1.
        assertEquals("1", ImageServer.downloads("p3"));
    }
}
