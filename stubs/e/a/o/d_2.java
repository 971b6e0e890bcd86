/*
 * Stand-in for the 3D engine's renderer (e.a.*, which can't be had here). With no GL, a Handler on
 * the main looper calls a(long, double) at the frame rate while resumed; the engine's view and the
 * wallpaper engine build the scene with k() once their surface exists.
 */
package e.a.o;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

public abstract class d_2 {

	private final Context context;
	private final e.a.m.a_2 scene = new e.a.m.a_2();
	private final e.a.d_2 camera = new e.a.d_2();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int frameRate = 60;
	private long startTime;
	private long lastFrameTime;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			a(now - startTime, (now - lastFrameTime) / 1000.0);
			lastFrameTime = now;
			handler.postDelayed(this, 1000 / frameRate);
		}
	};

	public d_2(Context context) {
		this.context = context;
	}

	public void a(int frameRate) {
		this.frameRate = frameRate;
	}

	public e.a.m.a_2 e() {
		return scene;
	}

	public e.a.d_2 d() {
		return camera;
	}

	public Context h() {
		return context;
	}

	public abstract void k();

	public abstract void a(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels);

	public abstract void a(MotionEvent event);

	public void a(long elapsedTime, double deltaTime) {
	}

	public void onResume() {
		handler.removeCallbacks(frame);
		startTime = lastFrameTime = SystemClock.uptimeMillis();
		handler.post(frame);
	}

	public void onPause() {
		handler.removeCallbacks(frame);
	}
}
