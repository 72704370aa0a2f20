package com.lorsalor.s10galaxywallpaper.poopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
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
        ShadowPausedAsyncTask.overrideExecutor(executor);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Clicks the control in a set_pop for rurl and id, and hands back the wallpapers it left. */
    private ShadowWallpaperManager setWith(int control, String rurl, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), set_pop.class)
                .putExtra("rurl", rurl)
                .putExtra("id", id);
        set_pop popup = Robolectric.buildActivity(set_pop.class, intent).setup().get();
        popup.findViewById(control).performClick();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(WallpaperManager.getInstance(popup));
    }

    @Test
    public void homeLockAndBothSetTheirWallpapersAndBumpTheCounter() throws Exception {
        int[] controls = {R.id.set_home, R.id.set_lock, R.id.set_ab};
        boolean[] home = {true, false, true};
        boolean[] lock = {false, true, true};
        ImageServer.counter("p1").setValue("41");
        try (ImageServer server = new ImageServer()) {
            for (int i = 0; i < controls.length; i++) {
                ShadowWallpaperManager.reset();
                ShadowWallpaperManager wallpapers = setWith(controls[i], server.url("/high"), "p1");
                assertEquals(home[i], wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
                assertEquals(lock[i], wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null);
                assertEquals(String.valueOf(42 + i), ImageServer.downloads("p1"));
            }
        }
    }

    @Test
    public void aUrlThatCannotBeFetchedSetsNothingButStillCounts() throws Exception {
        try (ImageServer server = new ImageServer()) {
            ShadowWallpaperManager wallpapers = setWith(R.id.set_ab, server.url("/missing"), "p2");
            assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
            assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        }
        assertEquals("1", ImageServer.downloads("p2"));
    }
}
