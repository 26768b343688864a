/*
 * Paged list of videos. Pages are requested through ApiRequester and arrive as "vod" broadcasts
 * handled by ResponseReceiver. Loaded videos are kept in the static allVideos, so a new instance,
 * for example one opened from VideoDetail, rebuilds its rows from that cache instead of fetching
 * again. A null entry at the end of videos is the load-more row: clicking it raises the static
 * pageNumber and fetches the next page while loadingMore is set. Tapping a video opens VideoDetail
 * with its fields and position and finishes this screen; Back goes to MainMenu.
 */
package com.brinodor.masakapa.video;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brinodor.custom.Museo;
import com.brinodor.masakapa.ApiRequester;
import com.brinodor.masakapa.MainMenu;
import com.brinodor.masakapa.R;
import com.brinodor.masakapa.Splash;
import com.brinodor.masakapa.listeners.NavListCollectionListener;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavMoreListener;
import com.brinodor.masakapa.listeners.NavSettingsListener;
import com.brinodor.model.AdInfo;
import com.brinodor.model.Video;
import com.brinodor.util.Analytics;

import java.util.ArrayList;

public class VideoList extends ListActivity {

	private TableLayout banner1Table, banner2Table;
	private AdInfo bannerLoader;
	private LinearLayout rootLayout;
	private RelativeLayout headerLayout, catalogLayout, moreLayout, newLayout;
	private Resources resources;
	private ImageView favoriteButton, catalogNotify, moreNotify, newNotify, settingsButton, videoMenuButton;
	private Intent intent;
	private ListView listView;
	private TextView emptyView;
	/**
	 * First page number. pageNumber returns to it when the cache is empty and on refresh.
	 */
	private final int startPage = 1;
	/**
	 * Static, so the page reached survives into later instances. It is compared with pageCount to
	 * decide whether the load-more row is shown.
	 */
	public static int pageNumber = 1;
	public static int pageCount = 0;
	/**
	 * Rows shown by the adapter: the videos in order, possibly followed by one null load-more row.
	 */
	ArrayList videos;
	/**
	 * Static cache shared by all instances; it is created once in initViews, and
	 * restoreOrFetchVideos refills videos from it.
	 */
	public static ArrayList allVideos;
	ProgressDialog loadingDialog;
	LayoutInflater inflater;
	VideoAdapter adapter;
	/**
	 * True while a next page is being fetched. Because it is static, it carries into the next
	 * instance; resetLoadingFlag clears it on Back.
	 */
	static boolean loadingMore = false;
	/**
	 * Not assigned in this class; onListItemClick makes it visible when a next page starts
	 * loading.
	 */
	static ProgressBar footerProgress;
	int messageResId = R.string.not_connected;
	private int lastPosition = 0;

	Runnable showToastRunnable = new ListToastRunnable(this);

	private BroadcastReceiver responseReceiver = new ResponseReceiver(this);

	/**
	 * The single banner view is moved between the two tables. Both tables are emptied first
	 * because a view can have only one parent, and addView throws if the view is still in the
	 * other table. Any orientation other than landscape takes the portrait branch.
	 */
	private void applyLayoutBackground(int orientation) {
		banner1Table.removeAllViews();
		banner2Table.removeAllViews();

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			headerLayout.setBackgroundResource(R.drawable.bg_header_land);
			rootLayout.setBackgroundResource(R.drawable.background_land);
			banner1Table.setVisibility(View.GONE);
			banner2Table.setVisibility(View.VISIBLE);
			banner2Table.addView(bannerLoader.getView());
		} else {
			headerLayout.setBackgroundResource(R.drawable.bg_header_port);
			rootLayout.setBackgroundResource(R.drawable.background_port);
			banner1Table.setVisibility(View.VISIBLE);
			banner2Table.setVisibility(View.GONE);
			banner1Table.addView(bannerLoader.getView());
		}
	}

	/**
	 * Copies each element of arrayList into videos in order, and also into allVideos when addToAll
	 * is true. The restore path passes false because those items already sit in allVideos.
	 */
	final void appendVideos(ArrayList arrayList, boolean addToAll) {
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			videos.add(arrayList.get(i));
			if (addToAll) {
				allVideos.add(arrayList.get(i));
			}
		}
	}

	/**
	 * An empty cache starts again at page 1, dropping any earlier registration before fetchVideos
	 * registers again. Otherwise the cached videos are shown, the load-more row is added if pages
	 * remain, and lastPosition is selected when it is in range; for example, 5 with 12 rows
	 * selects the sixth row, while 12 with 12 rows selects nothing.
	 */
	private void restoreOrFetchVideos() {
		if (allVideos.size() == 0) {
			pageNumber = startPage;
			unregisterResponseReceiver();
			fetchVideos();
		} else {
			appendVideos(allVideos, false);
			addLoadingFooter();
			if (lastPosition < videos.size()) {
				listView.setSelection(lastPosition);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called only from onBackPressed. For example, if page 3 is loading when Back is pressed,
	 * pageNumber returns to 2.
	 */
	private void resetLoadingFlag() {
		// A next page still loading is given up with its receiver, so its number is taken back.
		if (loadingMore) {
			unregisterResponseReceiver();
			--pageNumber;
		}
		loadingMore = false;
	}

	/**
	 * Must run after setContentView. It builds the adapter over videos and loads the banner
	 * without attaching it, because applyLayoutBackground places it in the table for the current
	 * orientation.
	 */
	private void initViews() {
		Splash.initImageLoader(this);
		Splash.imageLoader.clearQueue();
		Splash.imageLoader.startLoading();

		if (allVideos == null) {
			allVideos = new ArrayList();
		}

		resources = getResources();
		bannerLoader = new AdInfo(this);
		videos = new ArrayList();
		adapter = new VideoAdapter(this, this, R.layout.list_item_video, videos);
		intent = getIntent();
		listView = getListView();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		rootLayout = (LinearLayout) findViewById(R.id.layout_main);
		catalogLayout = (RelativeLayout) findViewById(R.id.layout_catalog);
		moreLayout = (RelativeLayout) findViewById(R.id.layout_more);
		newLayout = (RelativeLayout) findViewById(R.id.layout_new);
		headerLayout = (RelativeLayout) findViewById(R.id.layout_header);

		settingsButton = (ImageView) findViewById(R.id.settings);
		videoMenuButton = (ImageView) findViewById(R.id.menu_video);
		favoriteButton = (ImageView) findViewById(R.id.menu_favorite);
		catalogNotify = (ImageView) findViewById(R.id.notify_catalog);
		moreNotify = (ImageView) findViewById(R.id.notify_more);
		newNotify = (ImageView) findViewById(R.id.notify_new);
		banner1Table = (TableLayout) findViewById(R.id.banner_1);
		banner2Table = (TableLayout) findViewById(R.id.banner_2);
		emptyView = (Museo) findViewById(R.id.txt_empty);

		// Comes from VideoDetail's openVideoList and is 0 when the list is opened from elsewhere.
		lastPosition = intent.getIntExtra("last_position", 0);
		setListAdapter(adapter);
		getListView().setDivider(null);
		videoMenuButton.setImageResource(R.drawable.video_on_selector);
		newLayout.setOnClickListener(new NavMainMenuTenListener(this));
		catalogLayout.setOnClickListener(new NavMainMenuListener(this));
		moreLayout.setOnClickListener(new NavMoreListener(this));
		favoriteButton.setOnClickListener(new NavListCollectionListener(this));
		settingsButton.setOnClickListener(new NavSettingsListener(this));

		MainMenu.updateNotifyBadges(catalogNotify, moreNotify, newNotify);
		bannerLoader.load("detail_vod/bottombanner");
	}

	/**
	 * size() includes a trailing null load-more row, so that row alone is enough to hide the empty
	 * text.
	 */
	final void updateEmptyView() {
		if (videos.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.empty_video);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes the trailing row only when past the first page and only when the last entry is null.
	 * For example, pageNumber 2 with a null last entry removes it, while pageNumber 1 leaves the
	 * list unchanged.
	 */
	final void removeLoadingFooter() {
		if (pageNumber > startPage && videos.size() > 0) {
			int position = videos.size() - 1;
			Video video = (Video) videos.get(videos.size() - 1);
			if (video == null) {
				videos.remove(position);
			}
		}
	}

	// a null entry stands for the "load more" row at the end of the list
	final void addLoadingFooter() {
		// The row is added only while pages remain. For example, pageNumber 2 of pageCount 3 adds
		// it, 3 of 3 does not, and pageCount 0 after a refresh adds none.
		if (pageNumber < pageCount) {
			videos.add(null);
		}
	}

	/**
	 * Requests the page in pageNumber. An existing dialog that is still showing is reused, for
	 * example when onResume retries, and the receiver is registered before the request is sent.
	 */
	private void fetchVideos() {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = ProgressDialog.show(this, "", "Loading...", true);
			loadingDialog.setCancelable(true);
		}
		this.registerReceiver(responseReceiver, new IntentFilter("vod"));

		ApiRequester apiRequester = new ApiRequester(this, "vod");
		apiRequester.requestVideoList(pageNumber);
	}

	/**
	 * Ignores the exception unregisterReceiver throws when nothing is registered, since several
	 * paths call this without tracking whether a registration exists.
	 */
	final void unregisterResponseReceiver() {
		try {
			this.unregisterReceiver(responseReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, MainMenu.class);
		startActivity(intent);
		finish();
		// Runs after finish, so a next page still loading is abandoned and the static pageNumber
		// and loadingMore are reset for the next instance.
		resetLoadingFlag();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		applyLayoutBackground(config.orientation);
	}

	/**
	 * initViews must come first because it sets every field the later calls use. Right after a
	 * first fetch, videos is still empty, so updateEmptyView shows the empty text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_search);

		initViews();
		restoreOrFetchVideos();
		updateEmptyView();
		Analytics.getInstance().trackScreen(this, "VOD_List");
		applyLayoutBackground(resources.getConfiguration().orientation);
	}

	@Override
	protected void onDestroy() {
		unregisterResponseReceiver();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView parent, View v, int position, long id) {
		super.onListItemClick(parent, v, position, id);
		final Video video = (Video) videos.get(position);

		if (video == null && position == videos.size() - 1 && position != 0) {
			if (!loadingMore) {
				footerProgress.setVisibility(View.VISIBLE);
				loadingMore = true;
				// pageNumber is raised before the request so that fetchVideos asks for the next
				// page. resetLoadingFlag lowers it again if that request is abandoned.
				pageNumber++;
				fetchVideos();
			}
		} else {
			unregisterResponseReceiver();
			Intent intent = new Intent(this, VideoDetail.class);
			intent.putExtra("id", video.id);
			intent.putExtra("name", video.title);
			intent.putExtra("program", video.programName);
			intent.putExtra("image", video.banner);
			intent.putExtra("synopsis", video.synopsis);
			intent.putExtra("url", video.url);
			intent.putExtra("position", position);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case 1:
			Analytics.getInstance().trackEvent(this, "VOD_List", "Refresh", "clicked", 0L);
			pageNumber = startPage;
			pageCount = 0;
			lastPosition = 0;
			unregisterResponseReceiver();
			fetchVideos();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		// Unregistering here means any reply that arrives while the screen is paused is not
		// received.
		super.onPause();
		unregisterResponseReceiver();
	}

	@Override
	protected void onResume() {
		// Only a pending next page is requested again here; the page number is unchanged, since it
		// was already raised when loading began.
		super.onResume();
		// onPause drops the receiver and with it the reply of a next page still loading, so that
		// page is asked for again.
		if (loadingMore) {
			fetchVideos();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(0, 1, 0, R.string.menu_refresh).setIcon(android.R.drawable.ic_menu_rotate);
		return true;
	}
}
