// Stand-in for a class of Android 16 that Robolectric 4.18.1's wallpaper shadow names in its
// methods but that the Android 15 runtime (android-all 15) lacks; without it WallpaperManager
// cannot load under Robolectric. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
