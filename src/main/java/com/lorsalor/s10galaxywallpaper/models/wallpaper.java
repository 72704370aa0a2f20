/*
 * Plain data holder for one wallpaper record, filled through its constructor.
 */
package com.lorsalor.s10galaxywallpaper.models;

import com.google.firebase.database.Exclude;

public class wallpaper
{
    public String url;

    public String title;

    public String desc;
    public String curl;
    public String c2url;
    public String p_color;

    public String category;





    @Exclude
    public String id;

    @Exclude
    public boolean isFavourite=false;
    public wallpaper(String id,String p_color,String title,String desc,String url,String curl,String c2url,String category) {
        this.id=id;
        this.title=title;
        this.p_color=p_color;
        this.desc=desc;
        this.curl=curl;
        this.c2url=c2url;
        this.url=url;
        this.category=category;

    }

}
