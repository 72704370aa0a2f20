/*
 * Bumps a counter kept as a string at one Realtime Database node. set_pop registers it for a
 * single read of the reference it was given, and on that read it writes the stored number plus
 * one, or "1" when the node does not exist yet.
 */
package com.lorsalor.s10galaxywallpaper.poopup;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

class CounterListener implements ValueEventListener {
    final DatabaseReference dbs;

    CounterListener(DatabaseReference db) {
        dbs = db;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        String str;
        if (snapshot.exists()) {
            // The count is a decimal string, so "41" becomes 42 and is written back as "42".
            int i = Integer.valueOf(snapshot.getValue(String.class));
            ++i;
            str = String.valueOf(i);
            dbs.setValue(str);
        } else {
            str = String.valueOf(1);
            dbs.setValue(str);
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
