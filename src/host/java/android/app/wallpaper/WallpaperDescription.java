// Host part: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which android-all 15
// lacks, so WallpaperManager can't load on SDK 35 without it. Nothing calls it on SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
