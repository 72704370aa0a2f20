/*
 * Popup activity that bumps a per-image counter in Firebase, then downloads the chosen image and
 * sets it as wallpaper. Each button's handler passes a Runnable to afterStoragePermission. That
 * Runnable starts a CounterListener read on recent/<id>/d_time and executes one of three AsyncTask
 * inner classes with the URL and the id. Each task streams the file to the path from imageFile on
 * a worker thread and reports percent progress on the shared progressBar field. On the UI thread
 * it then passes the saved path to setwallpaper, setlockwallpaper or both, which decode it through
 * getBitmap and scale it to the screen.
 */
package com.lorsalor.s10galaxywallpaper.poopup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorsalor.s10galaxywallpaper.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import static android.content.ContentValues.TAG;

/**
 * Popup that downloads the image at the "rurl" extra to Pictures/paintup/img_<id>.jpg and applies
 * it. The home button applies it to the home screen only (HomeWallpaperTask), the lock button to
 * the lock screen only (LockWallpaperTask), and the ab button to both (BothWallpapersTask).
 */
public class set_pop extends StoragePermissionActivity {
    /**
     * Shared by onCreate and all three tasks; onPreExecute and onProgressUpdate in each task
     * assign it again with findViewById before using it.
     */
    private ProgressBar progressBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar=findViewById(R.id.progress_bar);
        setContentView(R.layout.set_popup);
        DisplayMetrics dm = new DisplayMetrics();
        ImageView home=findViewById(R.id.set_home);
        ImageView lock=findViewById(R.id.set_lock);
        ImageView ab=findViewById(R.id.set_ab);
        TextView textab=findViewById(R.id.text_ab);
        TextView textlock=findViewById(R.id.text_lock);
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        // The window takes 98% of the screen width and 60% of its height, e.g. a 1080x2340 screen
        // gives a 1058x1404 popup.
        getWindow().setLayout((int) (width * .98), (int) (height * .6));
        Intent intent=getIntent();
        // setpopup fills rurl with one of its three quality URLs; id names both the database node
        // and the saved file, and both are captured by the click handlers below.
        String rurl=intent.getStringExtra("rurl");
        final String id=intent.getStringExtra("id");
        // Points at recent/<id>/d_time; each click hands this reference to a new CounterListener,
        // which reads it once and writes the incremented count back.
        final DatabaseReference dbs = FirebaseDatabase.getInstance().getReference("recent").child(id).child("d_time");
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterStoragePermission(new Runnable() {
                    @Override
                    public void run() {
                // The counter read and the download start together and neither waits for the
                // other, so the count goes up even if the download later fails.
                dbs.addListenerForSingleValueEvent(new CounterListener(dbs));
                // These arguments arrive as src[0] and src[1] in doInBackground.
                new HomeWallpaperTask()
                        .execute(rurl,id);
                    }
                });
            }
        });


            // Lock-screen wallpapers need API 24 (N), the level setlockwallpaper checks, so below
            // it the lock and both-screens buttons and their labels are hidden and only home
            // remains.
            if (Build.VERSION.SDK_INT < 24) {
                lock.setVisibility(View.GONE);
                ab.setVisibility(View.GONE);
                textab.setVisibility(View.GONE);
                textlock.setVisibility(View.GONE);
            }
            lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    afterStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                    dbs.addListenerForSingleValueEvent(new CounterListener(dbs));
                    new LockWallpaperTask()
                            .execute(rurl,id);
                        }
                    });

                }
            });
            ab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    afterStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                    dbs.addListenerForSingleValueEvent(new CounterListener(dbs));
                    new BothWallpapersTask()
                            .execute(rurl,id);
                        }
                    });


                }
            });



    }

    /**
     * Decodes the saved file and sets it on the home screen, scaling by shape. An image at least
     * 0.7 times as wide as it is tall keeps its own width and is stretched to the screen height; a
     * narrower one is scaled to exactly the screen size.
     */
    public void setwallpaper(String fpath) {
        WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
        DisplayMetrics dm  =   new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;
        Bitmap bitmap = getBitmap(fpath);

        // getBitmap returns null when the file cannot be decoded, and then nothing is set and no
        // message appears.
        if(bitmap!=null) {
            // Example: a 1000x1200 image has 1000 >= 840, so it becomes 1000 wide by screen
            // height; a 1080x2340 image has 1080 < 1638, so it takes the screen's width and
            // height.
            if (bitmap.getWidth() >= (bitmap.getHeight() * 0.7)) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), deviceHeight, true);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // FLAG_SYSTEM alone leaves the lock screen as it was; below N there is no lock wallpaper.
                        wm.setBitmap(scaledBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        wm.setBitmap(scaledBitmap);
                    }
                    // Only this wide-image branch shows the success toast; the narrow branch below
                    // sets the wallpaper without one.
                    Toast.makeText(getApplicationContext(), R.string.wallset, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, deviceWidth, deviceHeight, true);

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wm.setBitmap(scaledBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        wm.setBitmap(scaledBitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }
    /**
     * Lock-screen counterpart of setwallpaper, with the same null check and the same 0.7 shape
     * rule. Below N its try blocks set nothing, and onCreate hides the lock and both-screens
     * buttons that lead here on those versions.
     */
    public void setlockwallpaper(String fpath) {
        WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());

        DisplayMetrics dm  =   new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;
        Bitmap bitmap2 = getBitmap(fpath);
        if (bitmap2 == null) {
            return;
        }
        if (bitmap2.getWidth() >= (bitmap2.getHeight() * 0.7)) {
            Bitmap scaledBitmap2 = Bitmap.createScaledBitmap(bitmap2, bitmap2.getWidth(), deviceHeight, true);
            try {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // FLAG_LOCK changes only the lock screen, so the home wallpaper that
                    // setwallpaper set just before in BothWallpapersTask stays as it is.
                    wm.setBitmap(scaledBitmap2, null, true, WallpaperManager.FLAG_LOCK);
                }
                Toast.makeText(getApplicationContext(), R.string.wallset, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Bitmap scaledBitmap2 = Bitmap.createScaledBitmap(bitmap2, deviceWidth, deviceHeight, true);
            try {
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    wm.setBitmap(scaledBitmap2, null, true, WallpaperManager.FLAG_LOCK);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Decodes the file at path. Returns null if it cannot be opened or decoded.
     */
    public  Bitmap getBitmap(String path){
        Bitmap bitmap;
        Activity activity=set_pop.this;
        // If storage permission is missing, the user is either sent to this app's settings page or
        // shown the system request with code 100. In both cases the method goes straight on to
        // decode, without waiting for the user's answer.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Send the user to the app's settings page to grant it there.
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package",getPackageName(), null));
                startActivity(i);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }
        }
        try {
            File f = new File(path);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // ARGB_8888 uses 4 bytes per pixel, so a 1080x2340 image decodes to about 10 MB.
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(f.getPath(), o);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps an id to Pictures/paintup/img_<id>.jpg in shared storage, e.g. id "42" gives
     * .../Pictures/paintup/img_42.jpg. The canonical-path check rejects ids that resolve
     * elsewhere: "/../../a" yields img_/../../a.jpg, which resolves to Pictures/a.jpg and throws
     * IOException. doInBackground and onPostExecute both call it, so the file written and the file
     * set share one path.
     */
    private static File imageFile(String id) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/paintup");
        File file = new File(dir, "img_" + id + ".jpg");
        // Appending the separator also rejects a sibling such as Pictures/paintup2, whose path
        // merely starts with the directory's name.
        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("Image file outside " + dir);
        }
        return file;
    }

    /**
     * An inner class, so its callbacks use the activity's progressBar field and its setwallpaper
     * and setlockwallpaper methods. onPreExecute, onProgressUpdate and onPostExecute run on the UI
     * thread, and doInBackground runs on a worker thread.
     */
    @SuppressLint("StaticFieldLeak")
    public
    class BothWallpapersTask extends AsyncTask<String, Integer, String> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the bar before any bytes arrive; onPostExecute hides it again on each of its
            // return paths.
            progressBar=findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... src) {
            try {
                URL url = new URL(src[0]);
                // This connection only supplies the content length; the bytes are read through a
                // second stream that FirebasePerfUrlConnection.openStream opens on the same URL.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();


                // download the file
                File outFile = imageFile(src[1]);
                // The mkdirs result is not checked; if the directory still cannot be used, the
                // FileOutputStream below throws and the task returns null.
                outFile.getParentFile().mkdirs();
                // Try-with-resources closes both streams even when a read or write throws, before
                // the outer catch turns the error into a null result.
                try (InputStream inp = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url));
                     OutputStream output = new FileOutputStream(outFile)) {
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = inp.read(data)) != -1) {
                    // The percentage is the cumulative byte count times 100 over the reported
                    // length, e.g. 512000 of 2048000 bytes gives 25. Because total is a long, the
                    // multiplication does not overflow int for large files.
                    total += count;
                    // publishing the progress....

                    publishProgress((int) (total * 100 / fileLength));

                    output.write(data, 0, count);


                }

                output.flush();
                output.close();
                inp.close();
                }
            } catch (Exception e) {
                // Exceptions from the URL, the network, the file or the imageFile path check all
                // end up here.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                return null;
            }
            // The id is returned only after a complete download. After a failure it is null, so
            // onPostExecute sets no partial or older file that is at that path.
            return src[1];
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar=findViewById(R.id.progress_bar);
            // values[0] is the percentage computed in doInBackground.
            progressBar.setProgress(values[0]);

        }

        @Override
        protected void onPostExecute(String id) {
            super.onPostExecute(id);
            Log.e(TAG, "onPostExecute: 888888888888888888888888888888888888888888888888888"+id );
            Log.e(TAG, "onPostExecute: 66666666666666666"+id);
            String path;
            // Hides the bar and returns without touching any wallpaper.
            if (id == null) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            try {
                // Rebuilds the same path that doInBackground wrote to, since imageFile depends
                // only on the id.
                path = imageFile(id).getPath();
            } catch (IOException e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                return;
            }
            // Home first, then lock; each call decodes the file again through getBitmap.
            setwallpaper(path);
            setlockwallpaper(path);

                // Shows the saved file's full path in a long toast, after any success toast from
                // the wallpaper methods.
                Toast.makeText(getApplicationContext(), path, Toast.LENGTH_LONG).show();

            progressBar.setVisibility(View.GONE);
        }
    }
/**
 * Same download as BothWallpapersTask, but only the home-screen wallpaper is set afterwards.
 */
@SuppressLint("StaticFieldLeak")
public
class HomeWallpaperTask extends AsyncTask<String, Integer, String> {



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar=findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }
    /**
     * src[0] is the URL and src[1] the id; as in BothWallpapersTask, the id comes back only after
     * the whole file has been written.
     */
    @Override
    protected String doInBackground(String... src) {
        try {
            URL url = new URL(src[0]);
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();


            // download the file
            File outFile = imageFile(src[1]);
            outFile.getParentFile().mkdirs();
            try (InputStream inp = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url));
                 OutputStream output = new FileOutputStream(outFile)) {
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = inp.read(data)) != -1) {
                total += count;
                // publishing the progress....

                publishProgress((int) (total * 100 / fileLength));

                output.write(data, 0, count);


            }

            output.flush();
            output.close();
            inp.close();
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
            return null;
        }
        return src[1];
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressBar=findViewById(R.id.progress_bar);
        progressBar.setProgress(values[0]);

    }

    @Override
    protected void onPostExecute(String id) {
        super.onPostExecute(id);
        Log.e(TAG, "onPostExecute: 888888888888888888888888888888888888888888888888888"+id );
        Log.e(TAG, "onPostExecute: 66666666666666666"+id);
        String path;
        if (id == null) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        try {
            path = imageFile(id).getPath();
        } catch (IOException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            return;
        }
        // Only the home screen is set; setwallpaper shows its own toast for wide images before the
        // path toast below.
        setwallpaper(path);

            Toast.makeText(getApplicationContext(), path, Toast.LENGTH_LONG).show();

        progressBar.setVisibility(View.GONE);
    }
}
    /**
     * Same download as BothWallpapersTask, but only the lock-screen wallpaper is set afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    public
    class LockWallpaperTask extends AsyncTask<String, Integer, String> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar=findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... src) {
            try {
                URL url = new URL(src[0]);
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();


                // download the file
                File outFile = imageFile(src[1]);
                outFile.getParentFile().mkdirs();
                try (InputStream inp = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url));
                     OutputStream output = new FileOutputStream(outFile)) {
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = inp.read(data)) != -1) {
                    total += count;
                    // publishing the progress....

                    publishProgress((int) (total * 100 / fileLength));

                    output.write(data, 0, count);


                }

                output.flush();
                output.close();
                inp.close();
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                return null;
            }
            return src[1];
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar=findViewById(R.id.progress_bar);
            progressBar.setProgress(values[0]);

        }

        @Override
        protected void onPostExecute(String id) {
            super.onPostExecute(id);
            Log.e(TAG, "onPostExecute: 888888888888888888888888888888888888888888888888888" + id);
            Log.e(TAG, "onPostExecute: 66666666666666666" + id);
            String path;
            if (id == null) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            try {
                path = imageFile(id).getPath();
            } catch (IOException e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                return;
            }
            // Sets only the lock screen; this task is reached only from the lock button, which
            // onCreate hides below API 24.
            setlockwallpaper(path);

            Toast.makeText(getApplicationContext(), path, Toast.LENGTH_LONG).show();

            progressBar.setVisibility(View.GONE);
        }
    }


}
