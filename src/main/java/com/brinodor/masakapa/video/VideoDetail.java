/*
 * Detail screen for one video. onCreate builds a Video from the intent extras written by
 * VideoList, shows its title, synopsis and banner, and requests the stream for video.url. The
 * reply arrives as a "vod_detail" broadcast handled by DetailResponseReceiver, which fills stream.
 * The package's listeners and runnables read and write the package-private fields video, stream,
 * preferences, loadingDialog and messageResId directly. The receiver is registered only while a
 * reply is awaited and is dropped on pause; streamAwaited and streamLost then trigger a new
 * request on resume.
 */
package com.brinodor.masakapa.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brinodor.custom.MyScrollView;
import com.brinodor.masakapa.ApiRequester;
import com.brinodor.masakapa.MainMenu;
import com.brinodor.masakapa.R;
import com.brinodor.masakapa.Splash;
import com.brinodor.masakapa.listeners.NavListCollectionListener;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavMoreListener;
import com.brinodor.masakapa.listeners.NavSettingsListener;
import com.brinodor.masakapa.listeners.NavVideoListListener;
import com.brinodor.model.AdInfo;
import com.brinodor.model.Video;
import com.brinodor.model.VideoStream;
import com.brinodor.util.Analytics;

public class VideoDetail extends Activity {

	private LinearLayout rootLayout;
	private RelativeLayout headerLayout, imageLayout, catalogLayout, moreLayout, newLayout;
	private ImageView videoImage, favoriteButton, catalogNotify, moreNotify, newNotify, settingsButton,
			videoMenuButton, shareButton, emailButton;
	private TextView titleView;
	private WebView synopsisView;
	private TableLayout bannerTable;
	private AdInfo bannerLoader;
	private MyScrollView scrollView;
	Video video;
	/**
	 * Starts as the VideoStream made in initViews and is replaced when DetailResponseReceiver
	 * parses a reply. DetailPlayClickListener checks its streamUrl before playing.
	 */
	VideoStream stream;
	private Intent intent;
	private Resources resources;
	SharedPreferences preferences;
	ProgressDialog loadingDialog;
	/**
	 * String resource shown by showToastRunnable; every caller sets it immediately before posting
	 * that runnable.
	 */
	int messageResId = R.string.not_connected;
	/**
	 * Row index of this video in the list, sent back to VideoList as last_position so that the
	 * list can select the same row again.
	 */
	private int position = 0;
	/**
	 * True from the stream request until its reply. onPause drops the receiver and with it a reply
	 * still awaited, so streamLost makes onResume ask again.
	 */
	boolean streamAwaited;
	private boolean streamLost;

	Runnable showToastRunnable = new DetailToastRunnable(this);

	/**
	 * Registered in loadVideoUrl and removed through unregisterResponseReceiver, which is called
	 * by the receiver itself, by onPause and by onDestroy.
	 */
	private BroadcastReceiver responseReceiver = new DetailResponseReceiver(this);

	/**
	 * The title and synopsis are skipped when their extras are null. The banner URL is always set
	 * as the image view's tag and then handed to the shared image loader.
	 */
	private void bindVideoData() {
		if (video.title != null) {
			titleView.setText(video.title);
		}

		if (video.synopsis != null) {
			// The synopsis is wrapped in a page that declares the bundled font. It is loaded with
			// the asset folder as the base URL so the page can reference that font file.
			String html = "<html><head><style type=\"text/css\">@font-face {font-family: Museo_Slab_500;"
					+ "src: url(\"file:///android_asset/fonts/Museo_Slab_500.otf\")}"
					+ "body {font-family: Museo_Slab_500;font-size: medium;"
					+ "text-align: justify;font-color:black;}</style>" + "</head><body>" + video.synopsis + "</body></html>";
			synopsisView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "null");
		}

		videoImage.setTag(video.banner);
		Splash.imageLoader.display(video.banner, videoImage, false);
	}

	/**
	 * Only landscape gets the landscape drawables; portrait and any other orientation value fall
	 * through to the portrait ones.
	 */
	private void applyLayoutBackground(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			headerLayout.setBackgroundResource(R.drawable.bg_header_land);
			rootLayout.setBackgroundResource(R.drawable.background_land);
		} else {
			headerLayout.setBackgroundResource(R.drawable.bg_header_port);
			rootLayout.setBackgroundResource(R.drawable.background_port);
		}
	}

	/**
	 * Must run after setContentView, because every findViewById call here reads the video_detail
	 * layout. It also restarts the shared image loader's queue, copies the extras into video, and
	 * wires the navigation, play and share buttons.
	 */
	private void initViews() {
		Splash.initImageLoader(this);
		Splash.imageLoader.clearQueue();
		Splash.imageLoader.startLoading();

		resources = getResources();
		intent = getIntent();
		bannerLoader = new AdInfo(this);
		stream = new VideoStream();

		preferences = this.getSharedPreferences("settings", MODE_PRIVATE);

		rootLayout = (LinearLayout) findViewById(R.id.layout_main);
		imageLayout = (RelativeLayout) findViewById(R.id.layout_img_video);
		catalogLayout = (RelativeLayout) findViewById(R.id.layout_catalog);
		moreLayout = (RelativeLayout) findViewById(R.id.layout_more);
		newLayout = (RelativeLayout) findViewById(R.id.layout_new);
		headerLayout = (RelativeLayout) findViewById(R.id.layout_header);

		scrollView = (MyScrollView) findViewById(R.id.main_scroll);

		videoMenuButton = (ImageView) findViewById(R.id.menu_video);
		settingsButton = (ImageView) findViewById(R.id.settings);
		videoImage = (ImageView) findViewById(R.id.video_image);
		titleView = (TextView) findViewById(R.id.name);
		shareButton = (ImageView) findViewById(R.id.share);
		emailButton = (ImageView) findViewById(R.id.email);
		favoriteButton = (ImageView) findViewById(R.id.menu_favorite);
		catalogNotify = (ImageView) findViewById(R.id.notify_catalog);
		moreNotify = (ImageView) findViewById(R.id.notify_more);
		newNotify = (ImageView) findViewById(R.id.notify_new);
		synopsisView = (WebView) findViewById(R.id.synopsis);
		bannerTable = (TableLayout) findViewById(R.id.banner);

		synopsisView.setBackgroundColor(Color.TRANSPARENT);

		// position defaults to 0 when the extra is missing. Missing string extras stay null, and
		// bindVideoData tolerates that for title and synopsis.
		position = intent.getIntExtra("position", 0);
		video = new Video();
		video.id = intent.getStringExtra("id");
		video.title = intent.getStringExtra("name");
		video.programName = intent.getStringExtra("program");
		video.banner = intent.getStringExtra("image");
		video.synopsis = intent.getStringExtra("synopsis");
		video.url = intent.getStringExtra("url");

		videoMenuButton.setImageResource(R.drawable.video_on_selector);
		videoMenuButton.setOnClickListener(new NavVideoListListener(this));
		newLayout.setOnClickListener(new NavMainMenuTenListener(this));
		catalogLayout.setOnClickListener(new NavMainMenuListener(this));
		moreLayout.setOnClickListener(new NavMoreListener(this));
		favoriteButton.setOnClickListener(new NavListCollectionListener(this));
		settingsButton.setOnClickListener(new NavSettingsListener(this));

		imageLayout.setClickable(true);
		imageLayout.setFocusable(true);
		imageLayout.setOnClickListener(new DetailPlayClickListener(this));
		emailButton.setOnClickListener(new DetailShareEmailListener(this));
		shareButton.setOnClickListener(new DetailShareListener(this));

		MainMenu.updateNotifyBadges(catalogNotify, moreNotify, newNotify);
		// The bottom banner is loaded and attached once here; rotation changes only the
		// backgrounds.
		bannerLoader.load("detail_vod/bottombanner");
		bannerTable.addView(bannerLoader.getView());
	}

	final void playVideo() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stream.streamUrl));
		intent.setDataAndType(Uri.parse(stream.streamUrl), "video/*");
		startActivity(intent);
	}

	/**
	 * Passes the saved position as last_position so that VideoList reselects this row, then
	 * finishes this screen.
	 */
	private void openVideoList() {
		Intent intent = new Intent(this, VideoList.class);
		intent.putExtra("last_position", position);
		startActivity(intent);
		this.finish();
	}

	/**
	 * An existing dialog that is still showing is reused, so a repeat call from onResume does not
	 * stack a second one. The receiver is registered before the request is sent so it is in place
	 * for the reply, and streamAwaited marks the reply as pending for onPause.
	 */
	private void loadVideoUrl() {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = ProgressDialog.show(this, "", "Loading...", true);
			loadingDialog.setCancelable(true);
		}
		this.registerReceiver(responseReceiver, new IntentFilter("vod_detail"));
		streamAwaited = true;

		ApiRequester apiRequester = new ApiRequester(this, "vod_detail");
		apiRequester.requestUrl(video.url);
	}

	/**
	 * Ignores the exception unregisterReceiver throws when the receiver is not registered. This
	 * lets the receiver, onPause and onDestroy each call this method in any order.
	 */
	final void unregisterResponseReceiver() {
		try {
			this.unregisterReceiver(responseReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen; VideoList is then started explicitly with the
		// saved position.
		super.onBackPressed();
		openVideoList();
	}

	/**
	 * The header and background drawables are chosen from the orientation that is now current,
	 * after the view has been scrolled back to the top and focus moved to the video menu button.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		videoMenuButton.requestFocus();
		applyLayoutBackground(resources.getConfiguration().orientation);
	}

	/**
	 * The no-title feature must be requested before setContentView. initViews must run before
	 * bindVideoData, the analytics call and applyLayoutBackground, because they use the views and
	 * the video it sets up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_detail);

		initViews();
		bindVideoData();
		Analytics.getInstance().trackScreen(this, "VOD_Detail/" + video.title);

		applyLayoutBackground(resources.getConfiguration().orientation);
		// The stream request is made here; onResume repeats it only when a pause lost its reply.
		loadVideoUrl();
	}

	@Override
	protected void onDestroy() {
		unregisterResponseReceiver();
		super.onDestroy();
	}

	/**
	 * A reply already handled before this point has cleared streamAwaited, so streamLost stays
	 * false and onResume sends no new request.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterResponseReceiver();
		streamLost = streamAwaited;
	}

	/**
	 * Every resume scrolls to the top. streamLost is cleared before loadVideoUrl sets
	 * streamAwaited again, so each lost reply causes exactly one new request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		if (streamLost) {
			streamLost = false;
			loadVideoUrl();
		}
	}
}
