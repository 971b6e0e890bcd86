// Stand-in for the 3D engine's wallpaper service (e.a.*, which can't be had here): its engine has
// the renderer build the scene when the surface is created and runs frames while visible.
package e.a.u;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class a_2 extends WallpaperService {

	public class a_3 extends Engine {

		public final e.a.o.d_2 renderer;

		public a_3(Context context, e.a.o.d_2 renderer) {
			this.renderer = renderer;
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			renderer.k();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				renderer.onResume();
			} else {
				renderer.onPause();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			renderer.onPause();
		}
	}
}
