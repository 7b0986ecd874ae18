package android.app.wallpaper;

/**
 * Host fix: Robolectric 4.18.1's wallpaper shadow names this API 36 class, absent from the SDK 35
 * jar, and fails to load without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
