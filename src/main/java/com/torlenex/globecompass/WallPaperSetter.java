/*
 * Shows a preview screen: a cached compass.png image over one of three backgrounds chosen by the
 * "background_texture" preference, with two view callbacks. cancelPreview goes back to
 * MainActivity. showLivePreview checks that the wallpaper can be set, clears the current one,
 * shows a toast and opens the system live wallpaper preview for ThreeDCompassWallpaperService.
 * Both callbacks finish this activity.
 */
package com.torlenex.globecompass;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class WallPaperSetter extends Activity{
	
	
	public void cancelPreview(View view){
    	Intent i=new Intent(Intent.ACTION_VIEW);
		// The target is named by package and class strings, so renaming MainActivity or its
		// package means changing this line.
		i.setComponent(new ComponentName("com.torlenex.globecompass","com.torlenex.globecompass.MainActivity"));
		startActivity(i);
    	finish();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before setContentView so the layout is full screen from the start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_paper_setter_layout);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A missing preference defaults to 2, the square plate. Any value other than 1, 2 or 3
		// keeps the layout's own background.
		int bg = sharedPref.getInt("background_texture", 2);
		if(bg == 1){
			findViewById(R.id.parent_view).setBackgroundResource(R.drawable.background_layer_metal_2);
		}else if(bg == 3){
			findViewById(R.id.parent_view).setBackgroundResource(R.drawable.milky_way);
		}else if(bg == 2){
       	findViewById(R.id.parent_view).setBackgroundResource(R.drawable.square_plate);
		}
		
		
		ImageView preview = (ImageView) findViewById(R.id.bitmap_holder);
		File file = new File(getCacheDir(), "compass.png");
		
		// If compass.png is absent, the resulting FileNotFoundException is an IOException and is
		// caught here, leaving the preview image empty.
		try {
			FileInputStream fis = new FileInputStream(file);
			Bitmap bmp = BitmapFactory.decodeStream(fis);
			preview.setImageBitmap(bmp);
			fis.close();
		} catch (IOException e) {

		}
		
	    
	}

    public void showLivePreview(View view) {

    		// Determine if Static Wallpapers are Supported
    		WallpaperManager wpm = WallpaperManager.getInstance(this);

    	    // isWallpaperSupported exists only from API 23 and isSetWallpaperAllowed only from API
    	    // 24, so each check runs only where its method exists. If either check fails, the
    	    // method returns without clearing the wallpaper or opening anything.
    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    	        if(!wpm.isWallpaperSupported()) {
    	            return;
    	        }
    	    }
    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
    	    	if(!wpm.isSetWallpaperAllowed()){
    	    		return;
    	    	}
    	    }    	
    	    try {
				// A failed clear is ignored so that the live wallpaper preview still opens.
				wpm.clear();
			} catch (IOException e) {
			}
    	    
    	    Toast toast = new Toast(getApplicationContext());
    	    ViewGroup toastLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.toast_text_layout, null);
    	    TextView toastView = (TextView) toastLayout.findViewById(R.id.tx_v);

    	    toast.setView(toastLayout);
    	    // The toast is placed at the top end, 80 dp down.
    	    toast.setDuration(Toast.LENGTH_LONG);
    	    toast.setGravity(Gravity.TOP|Gravity.END, 0, (int) MainActivity.dpToPx(80f, this));
    	    toast.show();

    	    
    	    Toast toast2 = new Toast(getApplicationContext());
    	    ViewGroup toastLayout2 = (ViewGroup) getLayoutInflater().inflate(R.layout.toast_text_layout, null);
    	    TextView toastView2 = (TextView) toastLayout2.findViewById(R.id.tx_v);
    	    toast2.setDuration(Toast.LENGTH_LONG);
    	    toast2.setView(toastLayout);
    	    toast2.setGravity(Gravity.TOP|Gravity.END, 0, (int) MainActivity.dpToPx(80f, this));
    	    toast2.show();
    	    
    	    // This intent opens the system preview for this app's live wallpaper service, where
    	    // the user confirms it. Finishing afterwards means that pressing back does not return
    	    // to this screen.
    	    Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
    	    i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, ThreeDCompassWallpaperService.class));
    		startActivity(i); 
        	finish();
    	    
    }

}
