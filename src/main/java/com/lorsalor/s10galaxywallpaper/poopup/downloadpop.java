/*
 * Shows a popup activity offering three download sizes of one wallpaper, whose URLs and id arrive
 * as intent extras. Each choice hands a Runnable to afterStoragePermission from the parent class,
 * and that Runnable starts a DownloadImageTask. The task calls Downloadwallpaper off the main
 * thread. Downloadwallpaper fetches the image through getBitmapFromURL, bumps the download count
 * under recent/<id>/d_time and saves the image as a JPEG in the public Pictures folder. The count
 * stored here is the same string field that trand_caller parses to order the feed.
 */
package com.lorsalor.s10galaxywallpaper.poopup;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lorsalor.s10galaxywallpaper.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class downloadpop extends StoragePermissionActivity

{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popupwindow);
        DisplayMetrics dm = new DisplayMetrics();
        TextView lowQuality = findViewById(R.id.dwnlow);
        TextView medQuality = findViewById(R.id.dwnmed);
        TextView highQuality=findViewById(R.id.dwnhigh);

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Sizes the window to 98% of the screen width and 60% of its height, truncated; a 1080 x
        // 2340 screen gives 1058 x 1404.
        getWindow().setLayout((int) (width*.98), (int) (height*.6));

        Intent intent= getIntent();
        String curl;
        String c2url;
        String url;
        String id;

        // Low quality uses curl, medium uses c2url and high uses url; id names both the saved file
        // and the database entry.
        curl=intent.getStringExtra("curl");
        c2url=intent.getStringExtra("c2url");
        url=intent.getStringExtra("url");
        id=intent.getStringExtra("id");

        lowQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterStoragePermission(new Runnable() {
                    @Override
                    public void run() {
                new DownloadImageTask().execute(curl,id);
                    }
                });
            }
        });

        highQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                afterStoragePermission(new Runnable() {
                    @Override
                    public void run() {
                new DownloadImageTask().execute(url,id);
                    }
                });
            }
        });
        medQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                afterStoragePermission(new Runnable() {
                    @Override
                    public void run() {
                new DownloadImageTask().execute(c2url,id);
                    }
                });
            }
        });





    }
    /**
     * Takes two parameters: the image URL first, then the wallpaper id.
     */
    private class DownloadImageTask extends AsyncTask<String,Void,File> {


        @Override
        protected File doInBackground(String... strings) {
            File file = null;
            try {
                file = Downloadwallpaper(
                        strings[0],strings[1]
                        );
            } catch (IOException e) {
                // An IOException, such as a failed file write, is printed and the task yields
                // null.
                e.printStackTrace();



            }
            return file;
        }


    }


    private File Downloadwallpaper(String path,String id) throws IOException {
        URL url=new URL(path);

        final DatabaseReference dbs = FirebaseDatabase.getInstance().getReference("recent").child(id).child("d_time");

        // Blocks on the network; this runs on the AsyncTask's worker thread.
        Bitmap bmp = getBitmapFromURL(url);
        File file=null;

        // increment the download counter of this wallpaper
        dbs.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The count is kept as a string: "41" becomes "42", and a missing field starts at
                // "1". A stored value that is not a whole number makes Integer.valueOf throw. The
                // update is requested whether or not the bitmap loaded.
                if(snapshot.exists())
                {
                    String time=snapshot.getValue(String.class);
                    int down=Integer.valueOf(time);
                    down++;
                    time=String.valueOf(down);
                    dbs.setValue(time);
                }
                else
                {
                    String time=String.valueOf(1);
                    dbs.setValue(time);
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });




        // A failed fetch leaves file null, so nothing is written and null is returned.
        if (bmp != null)
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Re-encodes the image as JPEG at quality 100 in memory before writing it.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File wallpaperDirectory = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES) + "/paintup");
            // have the object build the directory structure, if needed.
            wallpaperDirectory.mkdirs();
            // The name depends only on id, so downloading another size of the same wallpaper
            // overwrites the earlier file.
            String fileName="img_"+id+".jpg";

            file = new File(wallpaperDirectory, fileName);

            try (FileOutputStream fo = new FileOutputStream(file)) {
            fo.write(bytes.toByteArray());
            // remember close file output
            fo.close();
            }



        }
        return file;
    }




    /**
     * Writes the bitmap as a PNG at quality 90 into the app's own Pictures directory under a
     * timestamped name, then returns a content URI from the FileProvider authority. Returns null
     * if writing fails.
     */
    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri=null;
        try {

            File file = new File(this.getApplicationContext().getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "wallpaper"+10+ System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(this.getApplicationContext(), "com.lorsalor.s10galaxywallpaper.provider", file);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Returns the decoded image, or null when the connection fails or the stream cannot be decoded
     * as an image.
     */
    private Bitmap getBitmapFromURL(URL src) {
// if the WRITE_EXTERNAL_STORAGE permission has not been granted, ask for it first.

        if(ContextCompat.checkSelfPermission(downloadpop.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                !=PackageManager.PERMISSION_GRANTED){
// if the user had previously denied the permission, open the app settings so it can be enabled there.
            if(ActivityCompat.shouldShowRequestPermissionRationale(downloadpop.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Opens this app's system settings page; the download below carries on without
                // waiting for the user.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
            else {
// if user had not denied permission you can request the permission again (directly)
                ActivityCompat.requestPermissions(downloadpop.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }
        }




        // allow network access on the calling thread
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // permitAll lifts every StrictMode thread check for the calling thread, not only the
        // network check.
        StrictMode.setThreadPolicy(policy);

        Bitmap bitMap=null;
        try {
            // FirebasePerfUrlConnection.instrument wraps the connection so that Firebase
            // Performance Monitoring records the request.
            URLConnection connection = (URLConnection)
                    FirebasePerfUrlConnection.instrument(src.openConnection());
            try (InputStream in = connection.getInputStream()) {
                bitMap = BitmapFactory.decodeStream(in);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitMap;
    }


}
