/*
 * Loads the wallpaper feed from the Firebase Realtime Database node "recent", marks entries that
 * appear among the signed-in user's favourites, and shows the result in a RecyclerView with native
 * ads mixed in. load_card starts two independent single-value reads. One fills favwall from
 * users/<uid>/favourites. The other builds wallist, sorts it by download count and copies the top
 * entries into the caller-supplied wallpaperList. Only after that copy does it request ads, and
 * the ad callbacks then insert the loaded ads into the same list and attach a fresh adapter.
 */
package com.lorsalor.s10galaxywallpaper.models;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsalor.s10galaxywallpaper.R;
import com.lorsalor.s10galaxywallpaper.adapter.wallpapersAdapter1;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class trand_caller
{
    /**
     * Reused for two references: first the user's favourites node, then the "recent" node.
     */
    DatabaseReference dbfavs;

    /**
     * Favourites that isfavorite checks feed items against; rebuilt on every load_card call.
     */
    List<wallpaper1> favwall;
    Context mCtx;
    /**
     * Unsorted, uncapped feed read from "recent"; it holds only wallpaper1 objects, so
     * DownloadCountComparator can cast its elements.
     */
    List<Object> wallist;
    /**
     * Owned by the caller and shown by the adapter; it receives wallpaper1 items and then
     * UnifiedNativeAd objects, hence the Object element type. Items are appended, so anything
     * already in it stays ahead of them.
     */
    List<Object> wallpaperList;

    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Ads loaded so far; insertAdsInWallpaperList divides the list size by this count.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    /**
     * How many native ads a single loadAds call requests.
     */
    public static final int NUMBER_OF_ADS = 5;



    public trand_caller(RecyclerView recyclerView, Context mCtx, ProgressBar progressBar,List<Object>wallpaperList) {
        this.recyclerView = recyclerView;
        this.mCtx = mCtx;
        this.progressBar=progressBar;
        this.wallpaperList=wallpaperList;
    }

    public void load_card()
    {
        favwall=new ArrayList<>();
        wallist=new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);

        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            // With no signed-in user, favwall holds a single placeholder whose id is "1", so
            // isfavorite still has an entry to compare against.
            wallpaper1 oldItem = new wallpaper1("1","1","1","1","1","1","1","1",0);
            favwall.add(oldItem);
        }//load favs
        else {
            dbfavs = FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("favourites");
            progressBar.setVisibility(View.VISIBLE);

            dbfavs.addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    progressBar.setVisibility(View.GONE);

                    // Favourites are nested two levels deep: each wallpaper is a grandchild of the
                    // favourites node, and its key becomes the id. The description is read from
                    // the "child" field.
                    for (DataSnapshot child : snapshot.getChildren()) {
                        for (DataSnapshot snapshot1 : child.getChildren()) {
                            String id = snapshot1.getKey();


                            String title = snapshot1.child("title").getValue(String.class);
                            String desc = snapshot1.child("child").getValue(String.class);
                            String url = snapshot1.child("url").getValue(String.class);

                            String pcolor = snapshot1.child("p_color").getValue(String.class);
                            String category = snapshot1.child("category").getValue(String.class);
                            String curl =  snapshot1.child("curl").getValue(String.class);
                            String c2url= snapshot1.child("c2url").getValue(String.class);


                            // Favourite entries carry no download count, so 0 is passed.
                            wallpaper1 newItem = new wallpaper1(id, pcolor, title, desc, url, curl,c2url,category,0);
                            favwall.add(newItem);
                        }
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

        //load wallpapers
        dbfavs = FirebaseDatabase.getInstance().getReference("recent");
        progressBar.setVisibility(View.VISIBLE);
        dbfavs.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {


                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    String id = snapshot1.getKey();
                    String title = snapshot1.child("title").getValue(String.class);
                    String desc = snapshot1.child("child").getValue(String.class);


                    String pcolor = snapshot1.child("p_color").getValue(String.class);


                    String url = snapshot1.child("url").getValue(String.class);
                    String category = snapshot1.child("category").getValue(String.class);
                    String curl =  snapshot1.child("curl").getValue(String.class);
                    String c2url= snapshot1.child("c2url").getValue(String.class);
                    // The count is stored as a string. A missing value counts as 0, and a value
                    // that is not a whole number makes Integer.valueOf throw inside this callback.
                    String downloads=snapshot1.child("d_time").getValue(String.class);
                    int d_time=0;
                    if(downloads!=null)
                    {
                         d_time = Integer.valueOf(downloads);
                    }
                    wallpaper1 newItem = new wallpaper1(id, pcolor, title, desc, url, curl,c2url,category,d_time);
                    // Matching is by id only, against whatever favwall holds when this callback
                    // runs.
                    if (isfavorite(newItem)) {
                        newItem.isFavourite = true;
                    }
                    else
                    {
                        newItem.isFavourite=false;
                    }
                    wallist.add(newItem);
                }


                // Sorts highest count first, e.g. counts 5, 12, 0 become 12, 5, 0.
                Collections.sort(wallist, new DownloadCountComparator());

                // keep at most the first 101 wallpapers
                for(int i=0;i<=100 && i<wallist.size();i++ )
                {
                    wallpaperList.add(wallist.get(i));
                }
                // Ads are requested only after wallpaperList is filled, since
                // insertAdsInWallpaperList spaces them by the list's size.
                loadNativeAds();
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    private void showWallpapers() {
        // Each call builds a new adapter over the whole wallpaperList, including any inserted ads.
        wallpapersAdapter1 adapter = new wallpapersAdapter1(mCtx, wallpaperList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }
    private void loadNativeAds() {

        // The ad unit id comes from the string resource ad_unit_id.
        AdLoader.Builder builder = new AdLoader.Builder(mCtx, mCtx.getString(R.string.ad_unit_id));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // A native ad loaded successfully, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        mNativeAds.add(unifiedNativeAd);
                        // isLoading stays true until every requested ad has either loaded or
                        // failed, so the list is shown once per batch.
                        if (!adLoader.isLoading()) {
                            insertAdsInWallpaperList();
                            showWallpapers();
                        }
                    }

                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A native ad failed to load, check if the ad loader has finished loading
                        // and if so, show the list.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        // When the batch ends on a failure, the list is shown without calling
                        // insertAdsInWallpaperList.
                        if (!adLoader.isLoading()) {
                            showWallpapers();
                        }

                    }
                }).build();
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    /**
     * Linear scan comparing ids with equals; returns false when favwall is empty.
     */
    public boolean isfavorite(wallpaper1 wall) {
        for (wallpaper1 fav : favwall) {
            if (fav.id.equals(wall.id)) {
                return true;
            }
        }
        return false;
    }
    private void insertAdsInWallpaperList() {
        // Returning here avoids dividing by zero when no ad loaded.
        if (mNativeAds.size() <= 0) {
            return;
        }
        // Ads go at index 0 and then every offset positions. With 101 wallpapers and 5 ads, offset
        // = 101/5 + 1 = 21, so ads land at 0, 21, 42, 63 and 84. Each insert shifts only the items
        // after it, so earlier ad positions hold. With an empty list, offset is 1 and the ads fill
        // indexes 0 to 4.
        int offset = (wallpaperList.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            wallpaperList.add(index, ad);
            index = index + offset ;
        }
    }



    public static class DownloadCountComparator implements Comparator<Object> {
        @Override
        public int compare(Object a, Object b) {
            // Compares b to a, giving descending d_time order. Both arguments are cast to
            // wallpaper1, so a list holding an ad object would throw ClassCastException.
            return Integer.valueOf(((wallpaper1) b).d_time).compareTo(((wallpaper1) a).d_time);
        }
    }
}
