/*
 * Builds the launcher screen from activity_main and gives its RecyclerView a vertical
 * LinearLayoutManager. It then hands the list, this activity, the progress bar and a new empty
 * list to trand_caller, and calls load_card on it.
 */
package com.lorsalor.s10galaxywallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsalor.s10galaxywallpaper.models.trand_caller;

import java.util.ArrayList;

/**
 * The launcher: shows the trending list that trand_caller loads.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // A RecyclerView with no layout manager lays out no rows, so this must be set before any
        // adapter content can show.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        // The list's element type is Object, so it can hold items of any type.
        new trand_caller(recyclerView, this, progressBar, new ArrayList<Object>()).load_card();
    }
}
