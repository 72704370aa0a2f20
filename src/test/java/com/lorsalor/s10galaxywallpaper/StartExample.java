package com.lorsalor.s10galaxywallpaper;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints the trending list row by row. It
 * does the server's part first: a few wallpapers go into the stand-in database, as another client
 * would put them. Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        String[][] wallpapers = {{"galaxy", "Galaxy", "12"}, {"nebula", "Nebula", "40"}, {"comet", "Comet", "7"}};
        for (String[] wallpaper : wallpapers) {
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("recent").child(wallpaper[0]);
            ref.child("title").setValue(wallpaper[1]);
            ref.child("url").setValue("http://127.0.0.1/" + wallpaper[0] + ".jpg");
            ref.child("d_time").setValue(wallpaper[2]);
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2280);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.title);
            System.out.println((i + 1) + ". " + (title != null ? title.getText() : ((TextView) row).getText()));
        }
    }
}
