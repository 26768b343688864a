/*
 * Runs the settings screen: notification toggles, an image-quality choice, cache clearing, and an
 * about tab with share, feedback and follow links. Preferences live in the private "settings"
 * file, which Splash also writes. setupViews loads the stored values into the views before it
 * attaches any listener. Quality is stored as an int, where 1 means low and any other value means
 * high. The empty-cache confirmation is a managed dialog with id 1, built in onCreateDialog.
 */
package com.brinodor.masakapa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodor.custom.Museo;
import com.brinodor.util.Analytics;
import com.brinodor.util.Utils;

public class Settings extends Activity {

	private ImageView notificationButton;
	private ImageView aboutButton;
	private ImageView shareButton;
	private Museo developerText;
	private Museo descriptionText;
	private Museo emptyCacheButton;
	private Museo feedbackButton;
	private LinearLayout notificationLayout;
	private LinearLayout aboutLayout;
	private CheckBox checkEdition;
	private CheckBox checkDaily;
	private LayoutInflater inflater;
	/**
	 * Assigned in setupViews. saveQuality reads it, so setupViews must have run before any quality
	 * is saved.
	 */
	SharedPreferences preferences;
	private CheckBox checkRecipes;
	private RelativeLayout headerLayout;
	private LinearLayout mainLayout;
	private RelativeLayout followLayout;
	private ImageView qualityHigh;
	private ImageView qualityLow;
	private RelativeLayout qualityLayout;
	LinearLayout qualityTabLayout;
	private TextView qualityText;
	/**
	 * The quality used when no "quality" key is stored: 1, which updateQualityView shows as low.
	 */
	private final int defaultQuality = 1;
	ImageView qualityImage;
	
	/**
	 * Set by clearImageCache. Nothing in this class dismisses it.
	 */
	ProgressDialog progressDialog;

	/**
	 * Shows a cancelable progress dialog, then starts CacheClearThread with this activity so the
	 * clearing runs off the UI thread.
	 */
	final void clearImageCache() {
		progressDialog = ProgressDialog.show(this, "", "Menghapus file gambar");
		progressDialog.setCancelable(true);
		final Thread cacheThread = new CacheClearThread(this);
		cacheThread.start();
	}

	/**
	 * commit writes synchronously, and only after that are the radio images and label refreshed.
	 * For example, saveQuality(1) stores 1 and selects low, while saveQuality(2), or any value
	 * other than 1, selects high.
	 */
	final void saveQuality(int quality) {
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt("quality", quality);
		editor.commit();
		
		updateQualityView(quality);
		
	}

	/**
	 * Must run after setContentView, since every view comes from findViewById. It also sets
	 * inflater and preferences, which onCreateDialog and saveQuality depend on.
	 */
	private void setupViews() {
		Analytics.getInstance().trackScreen(this, "Settings");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		notificationButton = (ImageView) findViewById(R.id.btn_notification);
		aboutButton = (ImageView) findViewById(R.id.btn_about);
		shareButton = (ImageView) findViewById(R.id.share);
		feedbackButton = (Museo) findViewById(R.id.feedback);
		descriptionText = (Museo) findViewById(R.id.txt_desc);
		developerText = (Museo) findViewById(R.id.app_develop);
		emptyCacheButton = (Museo) findViewById(R.id.empty_cache);
		notificationLayout = (LinearLayout) findViewById(R.id.layout_notification);
		aboutLayout = (LinearLayout) findViewById(R.id.layout_about);
		checkDaily = (CheckBox) findViewById(R.id.check_daily);
		checkEdition = (CheckBox) findViewById(R.id.check_edition);
		checkRecipes = (CheckBox) findViewById(R.id.check_recipes);
		preferences = getSharedPreferences("settings", MODE_PRIVATE);
		headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
		followLayout = (RelativeLayout) findViewById(R.id.follow);
		mainLayout = (LinearLayout) findViewById(R.id.layout_main);
		qualityText = (TextView) findViewById(R.id.txt_quality);
		qualityTabLayout = (LinearLayout) findViewById(R.id.setting_tab_quality);
		qualityLayout = (RelativeLayout) findViewById(R.id.setting_quality);
		qualityHigh = (ImageView) findViewById(R.id.quality_high);
		qualityLow = (ImageView) findViewById(R.id.quality_low);
		qualityImage = (ImageView) findViewById(R.id.quality_img);
		
		// Each toggle defaults to checked when its key is missing. setChecked runs before the
		// listeners are attached, so loading the stored state does not fire
		// NotificationToggleListener.
		checkEdition.setChecked(preferences.getBoolean("book_online", true));
		checkDaily.setChecked(preferences.getBoolean("tips", true));
		checkRecipes.setChecked(preferences.getBoolean("recipes_online", true));
		checkEdition.setOnCheckedChangeListener(new NotificationToggleListener(this, "book_online"));
		checkDaily.setOnCheckedChangeListener(new NotificationToggleListener(this, "tips"));
		checkRecipes.setOnCheckedChangeListener(new NotificationToggleListener(this, "recipes_online"));
		
		descriptionText.setText("'Masak Apa' kini menyediakan lebih banyak Resep dan Tips memasak harian yang dapat disimpan untuk kemudian dapat diakses dalam keadaan tidak ada koneksi (offline access).\n\n"
								+"Resep, Edisi dan Tips yang sudah disimpan dapat dibuka kembali di halaman Koleksi tanpa memerlukan koneksi internet (offline access).\n\n"
								+"Untuk mempermudah mendapatkan Resep dan Tips favorit Anda, fitur Pencarian Online dapat dilakukan dengan memilih tombol cari di Terbaru, Edisi, Tips dan Koleksi. Ketikkan nama judul atau nama bahan dari resep atau tips yang akan anda cari.\n\n"
								+"'Video Masak Apa' kini dapat Anda akses di halaman video, yang berisi tutorial memasak dari resep-resep pilihan recipes.example dan dapat diakses pula di videos.example\n\n"
								+"Masak Apa selalu menyajikan resep-resep baru setiap hari yang dapat dijadikan inspirasi memasak untuk Anda dan keluarga.\n\n"
								+"Untuk pengembangan, kritik & saran mengenai aplikasi ini, silakan kirim email ke support@company.example atau follow twitter kami @sampleapp. Segala pertanyaan mengenai informasi pemasangan iklan, silakan kirim email ke sales@company.example.\n\n" 
								+"Masak Apa: Selalu Ada Resep Baru.\n");
		developerText.setText("Dikembangkan oleh PT. Example Media.\n\n" + "2012 © Masak Apa. All right reserved.");

		emptyCacheButton.setOnClickListener(new SettingsClearCacheClick(this));
		notificationButton.setOnClickListener(new NotificationButtonClick(this));
		aboutButton.setOnClickListener(new AboutButtonClick(this));
		shareButton.setOnClickListener(new ShareAppClick(this));
		feedbackButton.setOnClickListener(new FeedbackClick(this));
		// The network is checked once, at setup. If it is unavailable, share and feedback stay
		// hidden for the life of this screen.
		if(Utils.isNetworkAvailable(this) == false) {
			shareButton.setVisibility(View.GONE);
			feedbackButton.setVisibility(View.GONE);
		}
		followLayout.setOnClickListener(new TwitterFollowClick(this));
		// The notification tab is the one shown when the screen opens.
		showNotificationTab();
		qualityLayout.setOnClickListener(new MoreToggleClick(this));
		qualityHigh.setOnClickListener(new SettingsOptionTwoClick(this));
		qualityLow.setOnClickListener(new SettingsOptionOneClick(this));
		
		// Restores the stored quality, or defaultQuality (low) when none has been saved yet.
		updateQualityView(preferences.getInt("quality", defaultQuality));
		
	}

	private void applyOrientation(int orientation) {
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			headerLayout.setBackgroundResource(R.drawable.bg_header_land);
			mainLayout.setBackgroundResource(R.drawable.background_land);
		} else {
			headerLayout.setBackgroundResource(R.drawable.bg_header_port);
			mainLayout.setBackgroundResource(R.drawable.background_port);
		}
	}

	/**
	 * Shows the notification panel and hides the about panel. The active tab's button gets its
	 * "on" image and stops taking focus or clicks, while the other button gets its selector back
	 * and becomes clickable again, so only one tab can be active at a time.
	 */
	final void showNotificationTab() {
		
		aboutLayout.setVisibility(View.GONE);
		aboutButton.setImageResource(R.drawable.about_selector);
		aboutButton.setFocusable(true);
		aboutButton.setClickable(true);
		notificationLayout.setVisibility(View.VISIBLE);
		notificationButton.setImageResource(R.drawable.tab_notifikasi_on);
		notificationButton.setFocusable(false);
		notificationButton.setClickable(false);
		
	}

	/**
	 * Mirror of showNotificationTab: the about panel and button become the active ones, and the
	 * notification button becomes clickable again.
	 */
	final void showAboutTab() {
		
		aboutLayout.setVisibility(View.VISIBLE);
		aboutButton.setImageResource(R.drawable.tab_tentang_on);
		aboutButton.setFocusable(false);
		aboutButton.setClickable(false);
		notificationLayout.setVisibility(View.GONE);
		notificationButton.setImageResource(R.drawable.notification_selector);
		notificationButton.setFocusable(true);
		notificationButton.setClickable(true);
		
	}

	/**
	 * Only the value 1 selects low; any other value, including 0 or a negative number, shows high.
	 * For example, a stored 2 turns the high radio on, turns low off, and sets the label to
	 * R.string.high.
	 */
	private void updateQualityView(int quality) {
		
		if(quality == 1) {
			qualityLow.setImageResource(R.drawable.btn_radio_on_holo_light);
			qualityHigh.setImageResource(R.drawable.btn_radio_off_holo_light);
			qualityText.setText(R.string.low);
		} else {
			qualityHigh.setImageResource(R.drawable.btn_radio_on_holo_light);
			qualityLow.setImageResource(R.drawable.btn_radio_off_holo_light);
			qualityText.setText(R.string.high);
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
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.settings);
		setupViews();
		// This runs after setupViews because applyOrientation uses headerLayout and mainLayout.
		applyOrientation(getResources().getConfiguration().orientation);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if(id == 1) {
			View dialogView = inflater.inflate(R.layout.alert_dialog, null);
			final Museo dialogText = (Museo) dialogView.findViewById(R.id.tv_dialog);
			dialogText.setText(R.string.empty_cache_comfirm);
			AlertDialog alert = new AlertDialog.Builder(this)
				.setView(dialogView)
				.setPositiveButton(android.R.string.ok, new ClearCacheConfirmListener(this))
				.setNegativeButton(R.string.cancel, new ClearCacheDismissListener(this))
				.create();
			return alert;
		}
		return super.onCreateDialog(id);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back simply finishes this screen. Returning true stops the default handling from running
		// as well.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
}
