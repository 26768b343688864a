/*
 * Shows the splash images and sets up process-wide statics that other screens reach through this
 * class: the image loader, the database helper and the shared recipe list. onStart initialises
 * these, writes start flags to the "settings" preferences and schedules SplashNavigateRunnable.
 * onResume reschedules it and onPause cancels it, so the runnable fires only once the screen has
 * stayed resumed for the full splashDelay.
 */
package com.brinodor.masakapa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brinodor.util.ImageLoader;
import com.brinodor.util.Utils;

import java.util.ArrayList;

public class Splash extends Activity {

	private ImageView splashBackground;
	private ImageView splashForeground;
	/**
	 * One helper per process, created by initDatabase and used by the listeners and receivers
	 * through this field.
	 */
	public static DatabaseHelper database;
	/**
	 * The splash delay in milliseconds. onResume restarts it in full each time.
	 */
	private int splashDelay = 1500;
	private Resources resources;
	private Handler handler = new Handler();
	private Runnable delayedStart;
	/**
	 * A raw list shared between screens. RecipesResponseReceiver replaces it with parsed recipes.
	 */
	public static ArrayList recipeList;
	public static ImageLoader imageLoader;
	/**
	 * Empty until getHashedDeviceId first reads the id, then kept for the rest of the process.
	 */
	public static String deviceId = "";

	/**
	 * Reads the id from TelephonyManager only while the cached value is null or empty. It then
	 * returns Utils.md5 of the fixed prefix "masakap" followed by that id, so later calls reuse
	 * the first non-empty id they got.
	 */
	public static String getHashedDeviceId(Context context) {
		if(deviceId == null || deviceId.equals("")) {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = manager.getDeviceId();
		}
		return Utils.md5("masakap" + deviceId);
	}

	/**
	 * Safe to call repeatedly: a list that already exists is kept, along with its contents.
	 */
	public static void initRecipeList() {
		if(recipeList == null) {
			recipeList = new ArrayList();
		}
	}

	private void applyOrientation(int orientation) {
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			splashBackground.setImageResource(R.drawable.splash_bg_land);
			splashForeground.setImageResource(R.drawable.splash_fg_land);
		} else {
			splashBackground.setImageResource(R.drawable.splash_bg_port);
			splashForeground.setImageResource(R.drawable.splash_fg_port);
		}
	}

	private void initViews() {
		resources = getResources();
		splashBackground = (ImageView) findViewById(R.id.splash_bg);
		splashForeground = (ImageView) findViewById(R.id.splash_fg);
	}
	
	/**
	 * The loader is built only once, from the first context passed in, but its placeholder is set
	 * again on every call.
	 */
	public static void initImageLoader(Context context) {
		if(imageLoader == null) {
			imageLoader = new ImageLoader(context);
		}
		imageLoader.setPlaceholder(R.drawable.default_icon);
	}

	private void finishSplash() {
		finish();
	}

	/**
	 * The helper is built from the first context passed in. Later calls return without changing
	 * anything.
	 */
	public static void initDatabase(Context context) {
		if(database == null) {
			database = new DatabaseHelper(context);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyOrientation(newConfig.orientation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		// initViews sets resources, which onStart reads. onCreate always runs before onStart, so
		// the order holds.
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finishSplash();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Cancels the pending callback so it never fires while the screen is paused, including
		// after Back has finished the activity.
		handler.removeCallbacks(delayedStart);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Removing the callback first stops a second one from piling up, so exactly one is
		// pending, with a fresh 1500 ms delay.
		handler.removeCallbacks(delayedStart);
		handler.postDelayed(delayedStart, splashDelay);
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initImageLoader(this);
		initDatabase(this);
		initRecipeList();
		applyOrientation(resources.getConfiguration().orientation);
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		// Both flags are set to true on every start. Nothing in this class reads them.
		editor.putBoolean("start", true);
		editor.putBoolean("start_book", true);
		editor.commit();
		
		// onStart makes a new runnable each time. onResume runs next, removes it and posts it
		// again, which leaves one pending callback.
		delayedStart = new SplashNavigateRunnable(this);
		handler.postDelayed(delayedStart, splashDelay);
	}
	
}
