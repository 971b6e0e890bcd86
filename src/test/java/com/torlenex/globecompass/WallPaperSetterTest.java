/*
 * Tests the wallpaper preview screen. open goes through the compass screen, so the screenshot file
 * exists; building WallPaperSetter directly leaves no preview. The tests check the fullscreen flag
 * and the background chosen by the background_texture preference. They also check what the cancel
 * and set buttons start, and that showLivePreview does nothing where the WallpaperManager reports
 * wallpapers unsupported or not allowed.
 */
package com.torlenex.globecompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallPaperSetterTest {

	// Opens the preview as the compass screen's button does.
	private WallPaperSetter open() throws InterruptedException {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
		MainActivityTest.awaitScene(main);
		Phone.tap(main.get(), R.string.set_wallpaper);
		// Going through the button makes MainActivity write compass.png before the preview screen
		// is built from the intent.
		return Robolectric.buildActivity(WallPaperSetter.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
	}

	@Test
	public void opensFullscreenOnDefaultBackgroundWithPreview() throws InterruptedException {
		WallPaperSetter setter = open();
		// Window flags are a bit mask, so only the FLAG_FULLSCREEN bit is tested.
		assertNotEquals(0, setter.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(R.drawable.square_plate, shadowOf(setter.findViewById(R.id.parent_view).getBackground()).getCreatedFromResId());
		assertNotNull(((ImageView) setter.findViewById(R.id.bitmap_holder)).getDrawable());
	}

	@Test
	public void backgroundFollowsPreferenceAndMissingPreviewStaysEmpty() {
		// Each pair is a preference value and the background resource expected for it. The value 7
		// must give no background, which the check writes as 0.
		int[][] cases = {{1, R.drawable.background_layer_metal_2}, {3, R.drawable.milky_way}, {7, 0}};
		for (int[] texture : cases) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("background_texture", texture[0]).commit();
			WallPaperSetter setter = Robolectric.buildActivity(WallPaperSetter.class).setup().get();
			Drawable background = setter.findViewById(R.id.parent_view).getBackground();
			assertEquals(texture[1], background == null ? 0 : shadowOf(background).getCreatedFromResId());
			// No compass screen ran in this test, so no screenshot was written and the image must
			// stay empty.
			assertNull(((ImageView) setter.findViewById(R.id.bitmap_holder)).getDrawable());
		}
	}

	@Test
	public void cancelReturnsToCompassScreen() throws InterruptedException {
		WallPaperSetter setter = open();
		Phone.tap(setter, R.string.cancel);
		// Cancel must start the compass screen again and finish the preview.
		assertEquals(MainActivity.class.getName(), shadowOf(setter).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setter.isFinishing());
	}

	@Test
	public void setShowsToastsAndOpensChooser() throws InterruptedException {
		WallPaperSetter setter = open();
		Phone.tap(setter, R.string.set);
		// The set button must show exactly two toasts.
		assertEquals(2, ShadowToast.shownToastCount());
		Intent chooser = shadowOf(setter).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		// The chooser must preselect this app's wallpaper service.
		assertEquals(new ComponentName(setter, ThreeDCompassWallpaperService.class), chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(setter.isFinishing());
	}

	@Test
	public void setReturnsSilentlyWhereWallpapersAreNotAllowed() {
		WallPaperSetter setter = Robolectric.buildActivity(WallPaperSetter.class).setup().get();
		// Both refusal paths are tried on one screen; neither may start an activity or finish the
		// screen.
		shadowOf(WallpaperManager.getInstance(setter)).setIsWallpaperSupported(false);
		setter.showLivePreview(null);
		// Wallpapers are marked supported again, so the second call gets past that check and meets
		// the not-allowed one.
		shadowOf(WallpaperManager.getInstance(setter)).setIsWallpaperSupported(true);
		shadowOf(WallpaperManager.getInstance(setter)).setIsSetWallpaperAllowed(false);
		setter.showLivePreview(null);
		assertNull(shadowOf(setter).getNextStartedActivity());
		assertFalse(setter.isFinishing());
	}
}
