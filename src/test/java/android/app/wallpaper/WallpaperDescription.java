/*
 * Fills a gap of the host: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 type,
 * which SDK 35 lacks, so WallpaperManager fails to load without it. Nothing uses it.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
