/*
 * Wallpaper record like wallpaper, plus the download count d_time that trand_caller sorts the feed
 * by.
 */
package com.lorsalor.s10galaxywallpaper.models;

import com.google.firebase.database.Exclude;

public class wallpaper1
{
    public String url;

    public String title;

    public String desc;

    /**
     * Download count parsed from the string field d_time; stays 0 when that field is absent.
     */
    public int d_time=0;
    public String curl;
    public String c2url;
    public String p_color;

    public String category;





    @Exclude
    public String id;

    @Exclude
    public boolean isFavourite=false;

    public wallpaper1(String id,String p_color,String title,String desc,String url,String curl,String c2url,String category,int d_time) {
        this.id=id;
        this.title=title;
        this.p_color=p_color;
        this.desc=desc;
        this.curl=curl;
        this.c2url=c2url;
        this.url=url;
        this.category=category;
        this.d_time=d_time;

    }

}
