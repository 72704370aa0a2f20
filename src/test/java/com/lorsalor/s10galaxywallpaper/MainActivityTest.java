/*
 * Robolectric tests of the launcher list, driven by data written into FirebaseDatabase and
 * FirebaseAuth before the activity starts. clear empties recent and users and signs out before
 * each test, so no test sees another test's data or user. Each test seeds wallpapers with
 * putWallpaper, calls startList to create MainActivity and lay the RecyclerView out tall enough to
 * bind every checked row, and then reads rows by adapter position. Together they check the order
 * by download count, the favourite marks for the signed-in user, the popup intents, ad placement
 * and the 101-item cap.
 */
package com.lorsalor.s10galaxywallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lorsalor.s10galaxywallpaper.poopup.downloadpop;
import com.lorsalor.s10galaxywallpaper.poopup.setpopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void clear() {
        FirebaseDatabase.getInstance().getReference("recent").setValue(null);
        FirebaseDatabase.getInstance().getReference("users").setValue(null);
        FirebaseAuth.getInstance().signIn(null);
    }

    /**
     * Each wallpaper gets a title and three URLs whose last segment names the quality; d_time is
     * stored as a string, and a null count leaves the node out.
     */
    static void putWallpaper(String id, String title, String downloads) {
        DatabaseReference wallpaper = FirebaseDatabase.getInstance().getReference("recent").child(id);
        wallpaper.child("title").setValue(title);
        wallpaper.child("url").setValue("http://127.0.0.1/" + id + "/high");
        wallpaper.child("curl").setValue("http://127.0.0.1/" + id + "/low");
        wallpaper.child("c2url").setValue("http://127.0.0.1/" + id + "/medium");
        if (downloads != null) {
            wallpaper.child("d_time").setValue(downloads);
        }
    }

    private RecyclerView startList() {
        // setup() drives the activity through create, start and resume, so onCreate has already
        // run trand_caller by the time the list is read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Exact 1000 by 10000 bounds make the list bind every row these tests look at; a row
        // outside the laid-out area has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // this would then throw.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsByDownloadsMarksFavouritesAndOpensPopups() {
        // The counts 3, 10 and 7 give the expected order Ten, Seven, Three. That is descending by
        // number, since string order would put "7" before "3" before "10". Wallpaper d has no
        // count and comes last.
        putWallpaper("a", "Three", "3");
        putWallpaper("b", "Ten", "10");
        putWallpaper("c", "Seven", "7");
        putWallpaper("d", "None", null);
        FirebaseAuth.getInstance().signIn("u1");
        // Marks wallpaper c, titled Seven, as a favourite under a category, so only position 1
        // should show the favourite mark.
        FirebaseDatabase.getInstance().getReference("users").child("u1").child("favourites")
                .child("nature").child("c").child("title").setValue("Seven");

        RecyclerView list = startList();
        String[] titles = {"Ten", "Seven", "Three", "None"};
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(list, i, R.id.title));
            View favourite = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.favourite);
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, favourite.getVisibility());
        }

        // Row 1 is wallpaper c, so both popups must carry c's URLs and id.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.set).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent.
        assertPopup(setpopup.class, shadowOf(activity).getNextStartedActivity());
        row.findViewById(R.id.download).performClick();
        assertPopup(downloadpop.class, shadowOf(activity).getNextStartedActivity());
    }

    private static void assertPopup(Class<?> popup, Intent intent) {
        assertEquals(popup.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/c/high", intent.getStringExtra("url"));
        assertEquals("http://127.0.0.1/c/low", intent.getStringExtra("curl"));
        assertEquals("http://127.0.0.1/c/medium", intent.getStringExtra("c2url"));
        assertEquals("c", intent.getStringExtra("id"));
    }

    @Test
    public void adsStandWhereTheyAreInsertedAndShowTheirHeadlines() {
        putWallpaper("a", "One", "1");
        putWallpaper("b", "Two", "2");
        putWallpaper("c", "Three", "3");
        // Two ads and three wallpapers give five items, with the ads at positions 0 and 2 and
        // wallpapers by descending count around them: Three at 1 and Two at 3.
        AdLoader.handAds(ad("First ad"), ad("Second ad"));

        RecyclerView list = startList();
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("First ad", text(list, 0, R.id.ad_headline));
        assertEquals("Three", text(list, 1, R.id.title));
        assertEquals("Second ad", text(list, 2, R.id.ad_headline));
        assertEquals("Two", text(list, 3, R.id.title));
    }

    @Test
    public void keepsAtMost101Wallpapers() {
        // 102 wallpapers, w0 to w101 with counts 0 to 101, are seeded, so one more than the
        // expected 101.
        for (int i = 0; i < 102; i++) {
            putWallpaper("w" + i, "Wallpaper " + i, String.valueOf(i));
        }
        assertEquals(101, startList().getAdapter().getItemCount());
    }

    /**
     * getHeadline is the only member the adapter reads from an ad.
     */
    private static UnifiedNativeAd ad(final String headline) {
        return new UnifiedNativeAd() {
            @Override
            public String getHeadline() {
                return headline;
            }
        };
    }
}
