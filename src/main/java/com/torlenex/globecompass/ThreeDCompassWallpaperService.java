/*
 * Returns a wallpaper engine built from this service and a new CompassRenderer that has no
 * progress dialog.
 */
package com.torlenex.globecompass;

import android.service.wallpaper.WallpaperService;

public class ThreeDCompassWallpaperService extends e.a.u.a_2 {

	@Override
	public WallpaperService.Engine onCreateEngine() {

		CompassRenderer renderer = new CompassRenderer(getApplicationContext(), null, true);
		return new e.a.u.a_2.a_3(this, renderer);
	}

}
