/*
 * Runs the More menu screen. onCreate inflates the layout, and initViews looks up the views, wires
 * each tab and menu entry to a navigation listener, and copies the notification badges from
 * MainMenu's static state. The header and main backgrounds are then picked for the current
 * orientation and picked again whenever the activity handles an orientation change itself. Back
 * goes to MainMenu instead of the previous screen.
 */
package com.brinodor.masakapa;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinodor.masakapa.listeners.NavListCollectionListener;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavMoreListener;
import com.brinodor.masakapa.listeners.NavSettingsListener;
import com.brinodor.masakapa.listeners.NavShoppingListener;
import com.brinodor.masakapa.listeners.NavTipsListener;
import com.brinodor.masakapa.listeners.NavVideoListListener;
import com.brinodor.util.Analytics;

public class MoreActivity extends Activity {

	private ImageView settingsButton;
	private ImageView favoriteButton;
	private ImageView videoButton;
	private ImageView moreButton;
	private ImageView notifyCatalog;
	private ImageView notifyMore;
	private ImageView notifyNew;
	private ImageView notifyTips;
	private RelativeLayout catalogLayout;
	private RelativeLayout moreLayout;
	private RelativeLayout newLayout;
	private RelativeLayout headerLayout;
	private RelativeLayout tipsLayout;
	private LinearLayout mainLayout;
	private LinearLayout belanjaLayout;
	
	/**
	 * Starts MainMenu with mode "10" and finishes this activity, so the More screen is not left on
	 * the back stack behind it.
	 */
	private void openMainMenu() {
		Intent intent = new Intent(this, MainMenu.class);
		intent.putExtra("mode", "10");
		startActivity(intent);
		finish();
	}

	/**
	 * Portrait is the fallback: any value other than landscape, including an undefined
	 * orientation, gets the portrait drawables.
	 */
	private void applyOrientation(int orientation) {
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			headerLayout.setBackgroundResource(R.drawable.bg_header_land);
			mainLayout.setBackgroundResource(R.drawable.background_land);
		} else {
			headerLayout.setBackgroundResource(R.drawable.bg_header_port);
			mainLayout.setBackgroundResource(R.drawable.background_port);
		}
	}
	
	private void initViews() {
		Analytics.getInstance().trackScreen(this, "More");
		settingsButton = (ImageView) findViewById(R.id.settings);
		favoriteButton = (ImageView) findViewById(R.id.menu_favorite);
		videoButton = (ImageView) findViewById(R.id.menu_video);
		moreButton = (ImageView) findViewById(R.id.menu_more);
		notifyCatalog = (ImageView) findViewById(R.id.notify_catalog);
		notifyMore = (ImageView) findViewById(R.id.notify_more);
		notifyNew = (ImageView) findViewById(R.id.notify_new);
		notifyTips = (ImageView) findViewById(R.id.notify_tips);
		catalogLayout = (RelativeLayout) findViewById(R.id.layout_catalog);
		moreLayout = (RelativeLayout) findViewById(R.id.layout_more);
		newLayout = (RelativeLayout) findViewById(R.id.layout_new);
		headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
		tipsLayout = (RelativeLayout) findViewById(R.id.layout_tips);
		mainLayout = (LinearLayout) findViewById(R.id.layout_main);
		belanjaLayout = (LinearLayout) findViewById(R.id.layout_belanja);
		
		// Shows the More button in its selected image and stops it taking focus or clicks. Only
		// moreLayout below gets a listener.
		moreButton.setImageResource(R.drawable.more_on_selector);
		moreButton.setFocusable(false);
		moreButton.setClickable(false);
		
		newLayout.setOnClickListener(new NavMainMenuTenListener(this));
		catalogLayout.setOnClickListener(new NavMainMenuListener(this));
		moreLayout.setOnClickListener(new NavMoreListener(this));
		
		favoriteButton.setOnClickListener(new NavListCollectionListener(this));
		videoButton.setOnClickListener(new NavVideoListListener(this));
		settingsButton.setOnClickListener(new NavSettingsListener(this));
		belanjaLayout.setOnClickListener(new NavShoppingListener(this));
		tipsLayout.setOnClickListener(new NavTipsListener(this));
		
		// The catalog, more and new badges are set from MainMenu's static state. The tips badge
		// follows MainMenu.notifyMoreVisible, so it is visible exactly when that flag is true.
		MainMenu.updateNotifyBadges(notifyCatalog, notifyMore, notifyNew);
		if(MainMenu.notifyMoreVisible) {
			notifyTips.setVisibility(View.VISIBLE);
		} else {
			notifyTips.setVisibility(View.GONE);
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
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clearing keep-screen-on lets the display sleep on this screen.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.more);
		initViews();
		// This runs after initViews because applyOrientation uses headerLayout and mainLayout,
		// which are null until initViews has found them.
		applyOrientation(getResources().getConfiguration().orientation);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default finish does not also run; openMainMenu does
		// the finishing itself.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			openMainMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
}
