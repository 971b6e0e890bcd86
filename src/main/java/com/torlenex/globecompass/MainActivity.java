package com.torlenex.globecompass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The compass screen: CompassView's scene in the engine's view, with the heading readout. A
 * progress dialog shows while the scene loads.
 */
public class MainActivity extends Activity {

	CompassView compassView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CompassView looks the readout up, so the layout comes first.
		setContentView(R.layout.activity_main);
		ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		compassView = new CompassView(this, progressDialog);
		((ViewGroup) findViewById(R.id.compass_holder)).addView(new e.a.o.b_2(this, compassView));
	}

	@Override
	public void onResume() {
		super.onResume();
		compassView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		compassView.onPause();
	}

	public static float dpToPx(float dp, Context context) {
		// Converts density-independent pixels to pixels. For example, 10 dp on a screen of density
		// 2.0 gives 20 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Writes a picture of this screen to cacheDir/compass.png, which WallPaperSetter previews. If
	 * writing fails, the preview stays empty.
	 */
	public void openWallPaperSetter(View view) {
		View screen = getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The file is overwritten on each call, and try-with-resources closes the stream even if
		// compress throws. The quality of 100 is ignored for PNG, which is lossless.
		try (FileOutputStream out = new FileOutputStream(new File(getCacheDir(), "compass.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
		}
		startActivity(new Intent(this, WallPaperSetter.class));
	}

	public void openPurchaseAds(View view) {
		startActivity(new Intent(this, PurchaseAds.class));
	}
}
