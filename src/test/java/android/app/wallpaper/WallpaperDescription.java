// Robolectric 4.18.1's ShadowWallpaperManager names this class, which SDK 35's android-all lacks;
// without it WallpaperManager.getInstance fails under Robolectric.
package android.app.wallpaper;

/**
 * It declares no members; only a class of this name has to exist.
 */
public class WallpaperDescription {
}
