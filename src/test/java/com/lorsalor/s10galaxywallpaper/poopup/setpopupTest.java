/*
 * Checks that setpopup forwards each quality to set_pop: setlow, setmed and sethigh must start
 * set_pop with rurl taken from the curl, c2url and url extras, and with the same id.
 */
package com.lorsalor.s10galaxywallpaper.poopup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorsalor.s10galaxywallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class setpopupTest {
    @Test
    public void eachQualityOpensSetPopWithItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), setpopup.class)
                .putExtra("curl", "http://127.0.0.1/low")
                .putExtra("c2url", "http://127.0.0.1/medium")
                .putExtra("url", "http://127.0.0.1/high")
                .putExtra("id", "s1");
        setpopup popup = Robolectric.buildActivity(setpopup.class, intent).setup().get();
        int[] controls = {R.id.setlow, R.id.setmed, R.id.sethigh};
        String[] urls = {"http://127.0.0.1/low", "http://127.0.0.1/medium", "http://127.0.0.1/high"};
        for (int i = 0; i < controls.length; i++) {
            popup.findViewById(controls[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent started = shadowOf(popup).getNextStartedActivity();
            assertEquals(set_pop.class.getName(), started.getComponent().getClassName());
            assertEquals(urls[i], started.getStringExtra("rurl"));
            assertEquals("s1", started.getStringExtra("id"));
        }
    }
}
