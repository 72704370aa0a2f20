/*
 * Binds a list of mixed objects to two kinds of RecyclerView rows. getItemViewType picks the ad
 * row for each UnifiedNativeAd entry and the wallpaper row for every other entry,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. A wallpaper row
 * shows its title and favourite mark, and its two buttons start a popup through popupIntent, which
 * packs the wallpaper's URLs and id into extras. The adapter keeps the very list it was given, so
 * a change to that list shows only once the owner notifies the adapter.
 */
package com.lorsalor.s10galaxywallpaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lorsalor.s10galaxywallpaper.R;
import com.lorsalor.s10galaxywallpaper.models.wallpaper1;
import com.lorsalor.s10galaxywallpaper.poopup.downloadpop;
import com.lorsalor.s10galaxywallpaper.poopup.setpopup;

import java.util.List;

/**
 * Shows wallpaper1 items and, where trand_caller mixed them in, native ads. A wallpaper row's
 * Download control opens downloadpop and its Set control opens setpopup.
 */
public class wallpapersAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int WALLPAPER_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;

    private final Context mCtx;
    private final List<Object> wallpaperList;

    public wallpapersAdapter1(Context mCtx, List<Object> wallpaperList) {
        this.mCtx = mCtx;
        this.wallpaperList = wallpaperList;
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry that is not a UnifiedNativeAd gets the wallpaper type, and onBindViewHolder
        // then casts it to wallpaper1, so each non-ad entry must be a wallpaper1.
        return wallpaperList.get(position) instanceof UnifiedNativeAd ? AD_VIEW_TYPE : WALLPAPER_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        if (viewType == AD_VIEW_TYPE) {
            // attachToRoot is false because RecyclerView adds the row itself; passing parent still
            // lets the layout params from the row XML apply.
            return new AdViewHolder(inflater.inflate(R.layout.ad_row, parent, false));
        }
        return new WallpaperViewHolder(inflater.inflate(R.layout.wallpaper_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class follows from the view type chosen for this position, so checking the
        // holder is enough to know the entry is an ad.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).headline.setText(((UnifiedNativeAd) wallpaperList.get(position)).getHeadline());
            return;
        }
        // Final so the click listeners below can capture it; each bind sets new listeners, so a
        // recycled row opens the popup for the wallpaper it now shows.
        final wallpaper1 wall = (wallpaper1) wallpaperList.get(position);
        WallpaperViewHolder wallHolder = (WallpaperViewHolder) holder;
        wallHolder.title.setText(wall.title);
        // Both branches must be set because rows are recycled and would otherwise keep the
        // previous wallpaper's mark; GONE also frees the space the mark takes.
        wallHolder.favourite.setVisibility(wall.isFavourite ? View.VISIBLE : View.GONE);
        wallHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCtx.startActivity(popupIntent(downloadpop.class, wall));
            }
        });
        wallHolder.set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCtx.startActivity(popupIntent(setpopup.class, wall));
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpaperList.size();
    }

    /**
     * The popups read the three qualities' URLs and the id from these extras.
     */
    private Intent popupIntent(Class<?> popup, wallpaper1 wall) {
        // The same four extras go to both popups; in MainActivityTest, url holds the high quality,
        // curl the low one and c2url the medium one.
        Intent intent = new Intent(mCtx, popup);
        intent.putExtra("url", wall.url);
        intent.putExtra("curl", wall.curl);
        intent.putExtra("c2url", wall.c2url);
        intent.putExtra("id", wall.id);
        return intent;
    }

    /**
     * Views are looked up once per holder, so binding a recycled row does no findViewById calls.
     */
    static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View favourite;
        final View download;
        final View set;

        WallpaperViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            favourite = itemView.findViewById(R.id.favourite);
            download = itemView.findViewById(R.id.download);
            set = itemView.findViewById(R.id.set);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        final TextView headline;

        AdViewHolder(View itemView) {
            super(itemView);
            headline = itemView.findViewById(R.id.ad_headline);
        }
    }
}
