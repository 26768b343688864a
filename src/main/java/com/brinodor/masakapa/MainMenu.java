/*
 * Activity that shows a gallery of books or saved recipes in one of two modes taken from the
 * intent: "2" pages through editions, and "10" (the default) lists saved recipe thumbnails.
 * onCreate reads mode, page and position, and initViews wires the views and listeners. onStart
 * compares the last sync time kept in preferences with now, then either fills the shared books
 * list from SQLite or posts ApiRequester calls. Each call first registers a BroadcastReceiver
 * under the action string that request uses. applyOrientation then binds a fresh adapter over
 * books. onPause and the exit paths unregister receivers, and static flags carry badge and banner
 * state.
 */
package com.brinodor.masakapa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.brinodor.model.AdInfo;
import com.brinodor.model.Book;
import com.brinodor.model.Content;
import com.brinodor.custom.Museo;
import com.brinodor.masakapa.listeners.NavListCollectionListener;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavMoreListener;
import com.brinodor.masakapa.listeners.NavSettingsListener;
import com.brinodor.masakapa.listeners.NavVideoListListener;
import com.brinodor.masakapa.video.VideoList;

import java.util.ArrayList;
import java.util.Calendar;

public class MainMenu extends Activity {
	
	/**
	 *	Display density value
	 */
	private final static int lowDensityPotraitWidth = 240;
	private final static int lowDensityPotraitHeight = 280;
	private final static int lowDensityLandWidth = 380;
	private final static int lowDensityLandHeight = 170;
	private final static int highDensityPotraitWidth = 260;
	private final static int highDensityPotraitHeight = 330;
	private final static int highDensityLandWidth = 380;
	private final static int highDensityLandHeight = 170;
	
	/**
	 * Banner size
	 */
	static int bannerWidth;
	/**
	 * Pixel sizes set by applyOrientation from the dp constants above. For example, 260 dp
	 * portrait width on a screen of density 1.5 gives 390 px.
	 */
	static int bannerHeight;
	
	/**
	 *	Notification visibility control
	 */
	public static boolean notifyCatalogVisible = false;
	/**
	 * Static so they outlive this instance. updateNotifyBadges turns each flag into VISIBLE or
	 * GONE, initViews clears the catalog flag in mode "2", and onPause clears the new flag.
	 */
	public static boolean notifyMoreVisible = false;
	public static boolean notifyNewVisible = false;
	
	public static boolean bannerShown = false;
	
	// UI Components
	private ImageView titleImage;
	private ImageView menuCatalogButton;
	private ImageView menuFavoriteButton;
	private ImageView menuVideoButton;
	private ImageView menuNewButton;
	private ImageView settingsButton;
	private ImageView searchButton;
	private TableLayout bannerTable1;
	private TableLayout bannerTable2;
	private RelativeLayout catalogLayout;
	private RelativeLayout moreLayout;
	private RelativeLayout newLayout;
	private RelativeLayout headerLayout;
	private LinearLayout mainLayout;
	
	ImageView notifyCatalog;
	ImageView notifyMore;
	ImageView notifyNew;
	ImageView nextButton;
	ImageView prevButton;
	
	Animation fadeOutAnimation;
	Animation fadeInAnimation;
	
	LayoutInflater inflater;
	
	ArrayList books;
	/**
	 * Request codes queued by onStart. loadPendingRequest sends only the entry at index 0.
	 */
	ArrayList pendingRequests;
	/**
	 * The adapter wraps the same books list, so loadBooks and deleteBook change what it shows.
	 * applyOrientation replaces the adapter each time it runs.
	 */
	BookListAdapter adapter;
	Gallery gallery;
	
	private Resources resources;
	private Museo emptyText;
	
	/**
	 * "2" reads paged rows from BOOK_ONLINE. Any other value reads BOOK_SAVED in loadBooks. Only
	 * "10" takes the recipe branch of onStart, and a missing extra becomes "10".
	 */
	String mode;
	
	// Current book page in current layout
	int page = 1;
	/**
	 * Ids for the items built in onPrepareOptionsMenu and dispatched in onOptionsItemSelected.
	 * They must stay distinct for the switch to work.
	 */
	private final int menuNextId = 1;
	private final int menuPrevId = 2;
	private final int valueThree = 3;
	private final int menuRefreshId = 4;
	private final int valueFive = 5;
	
	// Total book pages
	int lastPage = 0;
	
	// Current book position in current layout
	int position;
	int deletePosition = 0;
	
	String deleteBookId = "";
	String updateUrl = "";
	
	// Latest app version
	String updateVersion = "";
	
	// Application data
	Content dataHelper;
	
	// Banner
	private AdInfo bannerHelper;
	
	// Settings
	private SharedPreferences prefs;
	private Intent intent;
	
	// App sync info
	private long lastUpdate;
	
	// UI Internet Delay
	ProgressDialog loadingDialog;
	
	/**
	 * 	Update notification badges
	 * @param catalog	Badge for Catalog menu
	 * @param more		Badge for More menu
	 * @param news		Badge for News menu
	 */
	public static void updateNotifyBadges(ImageView catalog, ImageView more,
			ImageView news) {
		// Reads only the three static flags. GONE rather than INVISIBLE lets the layout close the
		// gap left by a hidden badge.
		if (notifyCatalogVisible) {
			catalog.setVisibility(View.VISIBLE);
		} else {
			catalog.setVisibility(View.GONE);
		}
		if (notifyMoreVisible) {
			more.setVisibility(View.VISIBLE);
		} else {
			more.setVisibility(View.GONE);
		}
		if (notifyNewVisible) {
			news.setVisibility(View.VISIBLE);
		} else {
			news.setVisibility(View.GONE);
		}
	}
	
	/**
	 *	Save book page to preferences
	 * @param page	Page to be saved
	 */
	private void savePage(int page) {
		// commit writes synchronously, so the page is stored before a later onCreate reads "page"
		// back.
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("page", page);
		ed.commit();
	}
	
	/**
	 * 	Save last timestamp to preferences
	 * @param time
	 */
	void saveLastUpdate(long time) {
		// Updates both the stored value and the field. onStart refetches when now minus this time
		// exceeds one hour.
		SharedPreferences.Editor ed = prefs.edit();
		ed.putLong("update", time);
		ed.commit();
		lastUpdate = time;
	}
	
	/**
	 *	Load books from the database into the list
	 * @return Books exist in database
	 */
	final boolean loadBooks() {
		// Stop image loading
		Splash.imageLoader.clearMemoryCache();
		// Queued image loads are dropped because the list they were filling is about to be
		// rebuilt.
		Splash.imageLoader.clearQueue();
		
		// Initialize database
		Splash.initDatabase(this);
		SQLiteDatabase db = Splash.database.getReadableDatabase();
		// Cleared before the query, so a failed query leaves the gallery empty.
		books.clear();
		
		boolean hasOffline = false;
		try {
			String table = "BOOK_SAVED";
			// A null selection returns every row. Only mode "2" narrows it to one page, e.g. page
			// 3 gives the clause page='3'.
			String Select = null;
			
			if (mode.equals("2")) {
				table = "BOOK_ONLINE";
				// page
				Select = "page='" + page + "'";

				//hide prev button if page is 1
				if (page == 1) {
					prevButton.setVisibility(View.GONE);
				}
				//hide next button if page is last page
				else if (page == lastPage) {
					// This check uses lastPage from the previous load, because the loop below sets
					// it again. When page is 1, the next button is not touched here.
					nextButton.setVisibility(View.GONE);
				}
				// A later page opens on its first book. If that was already the selection, the
				// gallery's listener is not called, so prev is shown here.
				if (page > 1 && position == 0) {
					prevButton.setVisibility(View.VISIBLE);
				}
			}
			
			// Column order matters: the loop reads by index, and index 4 (total_page) goes into
			// lastPage rather than into the book.
			Cursor cursor = db.query(table, new String[] { "id",
					"title", "cover", "sponsor", "total_page", "banner" }, Select, null, null,
					null, null);

			// Check if records is exists
			if (cursor.moveToFirst()) {
				hasOffline = true;
				for (int i = 0; i < cursor.getCount(); i++) {
					Book book = new Book();
					book.id = cursor.getString(0);
					book.title = cursor.getString(1);
					book.cover = cursor.getString(2);
					book.sponsor = cursor.getString(3);
					book.banner = cursor.getString(5);
					// Every row overwrites lastPage, so the last row's total_page wins. If rows
					// report 5, lastPage becomes 5, which onPrepareOptionsMenu uses to offer Next
					// while page < 5.
					lastPage = cursor.getInt(4);
					
					if (mode.equals("2")) {
						// additional information from local database
						Cursor savedCursor = db.query("BOOK_SAVED", new String[] {
								"id" }, "id='" + book.id + "'", null, null, null, null);
						
						if (savedCursor.moveToFirst()) {
							book.saved = true;
						}
						
						savedCursor.close();
					}
					else {
						// Outside mode "2" the rows come from BOOK_SAVED itself, so each one is
						// saved.
						book.saved = true;
					}

					books.add(book);

					cursor.moveToNext();
				}
			} else {
				hasOffline = false;
			}

			cursor.close();
		} catch (Exception e) {
		}

		updateEmptyView();
		// Callers (onStart, nextPage) fetch from the API when this is false.
		return hasOffline;
	}
	
	/**
	 *	Load saved recipes from the database
	 * @return Recipes exists in database
	 */
	final boolean loadSavedRecipes() {
		// Stop image loading
		Splash.imageLoader.clearMemoryCache();
		Splash.imageLoader.clearQueue();
		
		// Initialize database
		Splash.initDatabase(this);
		SQLiteDatabase db = Splash.database.getReadableDatabase();
		books.clear();
		
		boolean hasOffline = false;
		try {
			String table = "RECIPES_SAVED";
			String Select = null;
			
			// Thumbnail saved recipes
			Select = "mode='10'";
			
			Cursor cursor = db.query(table, 
					new String[] { "id", "name", "image" }, Select, null, null, null, null);

			// Check if records is exists
			if (cursor.moveToFirst()) {
				hasOffline = true;
				for (int i = 0; i < cursor.getCount(); i++) {
					Book book = new Book();
					book.id = cursor.getString(0);
					book.title = cursor.getString(1);
					book.cover = cursor.getString(2);
					// Every row here comes from local storage, so saved is set without a lookup.
					book.saved = true;

					books.add(book);

					cursor.moveToNext();
				}
			} else {
				hasOffline = false;
			}

			cursor.close();
		} catch (Exception e) {
		}

		updateEmptyView();
		return hasOffline;
	}
	
	/**
	 *	Update empty text resource
	 */
	private void updateEmptyView() {
		// onStart sets the empty text for the mode, so it shows in "2" and "10" too.
		if (books.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}
	
	/**
	 *	Initialize UI components and other objects
	 */
	private void initViews() {
		// Called before the clears because exitApp leaves Splash.imageLoader null.
		Splash.initImageLoader(this);
		Splash.imageLoader.clearMemoryCache();
		Splash.imageLoader.clearQueue();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = getResources();
		bannerHelper = new AdInfo(this);
		pendingRequests = new ArrayList();

		// Views
		gallery = (Gallery) findViewById(R.id.gallery);
		settingsButton = (ImageView) findViewById(R.id.settings);
		menuNewButton = (ImageView) findViewById(R.id.menu_new);
		menuCatalogButton = (ImageView) findViewById(R.id.menu_catalog);
		menuFavoriteButton = (ImageView) findViewById(R.id.menu_favorite);
		menuVideoButton = (ImageView) findViewById(R.id.menu_video);
		titleImage = (ImageView) findViewById(R.id.img_title);
		notifyCatalog = (ImageView) findViewById(R.id.notify_catalog);
		notifyMore = (ImageView) findViewById(R.id.notify_more);
		notifyNew = (ImageView) findViewById(R.id.notify_new);
		nextButton = (ImageView) findViewById(R.id.next);
		prevButton = (ImageView) findViewById(R.id.prev);
		searchButton = (ImageView) findViewById(R.id.recipes_search);
		emptyText = (Museo) findViewById(R.id.txt_empty);
		bannerTable1 = (TableLayout) findViewById(R.id.banner_1);
		bannerTable2 = (TableLayout) findViewById(R.id.banner_2);
		catalogLayout = (RelativeLayout) findViewById(R.id.layout_catalog);
		moreLayout = (RelativeLayout) findViewById(R.id.layout_more);
		newLayout = (RelativeLayout) findViewById(R.id.layout_new);
		headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
		mainLayout = (LinearLayout) findViewById(R.id.layout_main);
		
		// Transition animations
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeInAnimation.setDuration(300);
		fadeOutAnimation.setDuration(300);

		// An existing list is kept so the adapter and any loaded rows survive.
		if (books == null) {
			books = new ArrayList();
		}

		// Add listeners
		newLayout.setOnClickListener(new NavMainMenuTenListener(this));
		catalogLayout.setOnClickListener(new NavMainMenuListener(this));
		moreLayout.setOnClickListener(new NavMoreListener(this));
		menuFavoriteButton.setOnClickListener(new NavListCollectionListener(this));
		menuVideoButton.setOnClickListener(new NavVideoListListener(this));
		settingsButton.setOnClickListener(new NavSettingsListener(this));
		
		// Current layout selected content is latest edition
		if (mode.equals("2")) {
			notifyCatalogVisible = false;
		}
		
		// Update notification badges
		updateNotifyBadges(notifyCatalog, notifyMore, notifyNew);

		gallery.setOnItemClickListener(new BookItemClickListener(this));
		gallery.setOnItemSelectedListener(new PageSelectListener(this));

		nextButton.setOnClickListener(new NextPageClickListener(this));
		prevButton.setOnClickListener(new PrevPageClickListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));

		// Load banner view

		bannerHelper.load("edisi_terbaru/bottombanner");
	}
	
	/**
	 * Adjust layout orientation changes
	 * 
	 * @param orientation
	 *            Mobile device layout orientation
	 */
	private void applyOrientation(int orientation) {
		// Runs from onStart and onConfigurationChanged. It picks backgrounds and the banner size
		// from orientation and density, places the banner in the matching table and rebinds the
		// gallery.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		// Both tables are emptied before the banner view is added to one, so a view moved across
		// an orientation change has no parent left in the other table.
		bannerTable1.removeAllViews();
		bannerTable2.removeAllViews();

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			headerLayout.setBackgroundResource(R.drawable.bg_header_land);
			mainLayout.setBackgroundResource(R.drawable.background_land);

			// DENSITY_HIGH is 240 dpi. A high-density landscape screen of density 2.0 gets 380x170
			// dp, which is 760x340 px.
			if (dm.densityDpi >= DisplayMetrics.DENSITY_HIGH) {
				bannerWidth = dpToPx(highDensityLandWidth);
				bannerHeight = dpToPx(highDensityLandHeight);
			} else {
				bannerWidth = dpToPx(lowDensityLandWidth);
				bannerHeight = dpToPx(lowDensityLandHeight);
			}

			bannerTable1.setVisibility(View.GONE);
			bannerTable2.setVisibility(View.VISIBLE);
			bannerTable2.addView(bannerHelper.getView());
		} else {
			headerLayout.setBackgroundResource(R.drawable.bg_header_port);
			mainLayout.setBackgroundResource(R.drawable.background_port);

			if (dm.densityDpi >= DisplayMetrics.DENSITY_HIGH) {
				bannerWidth= dpToPx(highDensityPotraitWidth);
				bannerHeight = dpToPx(highDensityPotraitHeight);
			} else {
				bannerWidth = dpToPx(lowDensityPotraitWidth);
				bannerHeight = dpToPx(lowDensityPotraitHeight);
			}

			bannerTable1.setVisibility(View.VISIBLE);
			bannerTable2.setVisibility(View.GONE);
			bannerTable1.addView(bannerHelper.getView());
		}

		// A new adapter over the same books list, then the stored position is restored so a
		// rotation keeps the selected book.
		adapter = new BookListAdapter(this, this,
				R.layout.book, books);
		gallery.setAdapter(adapter);
		gallery.setSelection(position);
	}
	
	/**
	 * Post book archive request
	 * @param id	Archive url
	 */
	void downloadZip(String id) {
		// The receiver is registered before the request starts, under the same action string ("4")
		// the request is created with, so the reply is not missed.
		registerReceiver(zipReceiver, new IntentFilter("4"));
		new ApiRequester(this, "4").requestPage("4", 0, id, false);
	}
	
	/**
	 * Post download confirmation request
	 * @param id	Verification code
	 */
	void confirmDownload(String id) {
		registerReceiver(downloadConfirmReceiver, new IntentFilter("6"));
		new ApiRequester(this, "6").requestPage("6", 0, id, false);
	}
	
	/**
	 *	Post request to fetch current latest edition
	 */
	private void loadEditions() {
		registerReceiver(editionReceiver, new IntentFilter("2"));
		new ApiRequester(this, "2").requestPage("2", page, null, true);
	}
	
	/**
	 *	Post request to fetch current latest recipes
	 */
	private void loadNewRecipes() {
		// The request code is "10", but the reply is awaited on action "2", the action
		// loadEditions also listens on.
		registerReceiver(newRecipesReceiver, new IntentFilter("2"));
		new ApiRequester(this, "2").requestPage("10", page, null, true);
	}
	
	/**
	 * Post request to check update
	 */
	private void checkUpdate() {
		registerReceiver(updateReceiver, new IntentFilter("update"));
		new ApiRequester(this, "update").checkUpdate();
	}
	
	/**
	 * Post request to download a book
	 */
	void requestDownload(String bookId) {
		registerReceiver(downloadRequestReceiver, new IntentFilter("5"));
		new ApiRequester(this, "5").requestPage("5", 0, bookId, false);
	}
	
	/**
	 * Load pending screen, recipes, for example
	 */
	final void loadPendingRequest() {
		// Precondition: the queue is not empty, or get(0) throws. The receiver's action equals the
		// queued code, e.g. "10".
		String p = (String) pendingRequests.get(0);
		registerReceiver(detailReceiver, new IntentFilter(p));
		new ApiRequester(this, p).requestPage(p, 1, null, true);
	}

	/**
	 * Check last timestamp
	 */
	private void loadLastUpdate() {
		// Defaults to 0, so on first run now minus this time exceeds an hour and onStart fetches.
		lastUpdate = prefs.getLong("update", 0);
	}

	/**
	 * Unregister receiver methods and exit application
	 */
	private void exitApp() {
		// Reset saved book page
		savePage(1);

		// Setting "start" makes the next onStart check for updates and queue "9" and "13". Setting
		// "start_book" makes the next mode "2" onCreate keep the intent's page instead of the
		// saved one.
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("start", true);
		ed.putBoolean("start_book", true);
		ed.commit();

		if (books == null) {
			books = new ArrayList();
		}

		books.clear();
		adapter.notifyDataSetChanged();
		Splash.initImageLoader(this);
		Splash.imageLoader.clearQueue();
		Splash.imageLoader.clearMemoryCache();
		Splash.imageLoader.stopLoader();
		// Later users call Splash.initImageLoader first, as initViews and onPause do.
		Splash.imageLoader = null;

		if (VideoList.allVideos != null) {
			VideoList.allVideos.clear();
		}

		// All seven receivers are released. Each helper ignores a receiver that is not registered.
		unregisterUpdate();
		unregisterEditions();
		unregisterNewRecipes();
		unregisterZipReceiver();
		unregisterDownloadRequestReceiver();
		unregisterDownloadConfirmReceiver();
		unregisterDetail();

		finish();
	}

	/**
	 * Restart this activity with newest recipes mode
	 */
	private void restartMain() {
		// The new MainMenu gets no page or position extras, so onCreate falls back to 1 and 0.
		unregisterUpdate();
		unregisterEditions();
		unregisterNewRecipes();
		unregisterZipReceiver();
		unregisterDownloadRequestReceiver();
		unregisterDownloadConfirmReceiver();
		unregisterDetail();

		finish();

		Intent intent = new Intent(this, MainMenu.class);
		intent.putExtra("mode", "10");
		startActivity(intent);
	}
	
	/**
	 * Unregister receiver
	 */
	final void unregisterZipReceiver() {
		// unregisterReceiver throws for a receiver that is not registered. Swallowing that lets
		// callers unregister before every register, so each receiver is registered at most once.
		try {
			unregisterReceiver(zipReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Unregister receiver
	 */
	final void unregisterDownloadRequestReceiver() {
		try {
			unregisterReceiver(downloadRequestReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Unregister receiver
	 */
	final void unregisterDownloadConfirmReceiver() {
		try {
			unregisterReceiver(downloadConfirmReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Unregister receiver
	 */
	final void unregisterEditions() {
		try {
			unregisterReceiver(editionReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Unregister receiver
	 */
	final void unregisterNewRecipes() {
		try {
			unregisterReceiver(newRecipesReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Unregister receiver
	 */
	final void unregisterDetail() {
		try {
			unregisterReceiver(detailReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Unregister receiver
	 */
	final void unregisterUpdate() {
		try {
			unregisterReceiver(updateReceiver);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Change gallery selection to previous page
	 */
	final void previousPage() {
		// No lower bound here; onPrepareOptionsMenu offers Prev only when page > 1. Unlike
		// nextPage, an empty result does not trigger a fetch.
		page--;
		savePage(page);
		
		com.brinodor.util.Analytics.getInstance().trackEvent(this, "Edisi_Terbaru",
				"Prev_edisi", "Page/" + page, 0);

		loadBooks();
		gallery.setSelection(0, true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Change gallery selection to next page
	 */
	final void nextPage() {
		// Example: page 2 becomes 3. If BOOK_ONLINE has no rows with page='3', loadBooks returns
		// false and loadEditions requests page 3 behind a loading dialog, with the reply going to
		// editionReceiver.
		page++;
		savePage(page);

		com.brinodor.util.Analytics.getInstance().trackEvent(this, "Edisi_Terbaru",
				"Next_edisi", "Page/" + page, 0);
		
		if (!loadBooks()) {
			unregisterEditions();
			
			loadingDialog = ProgressDialog.show(this, "", "Loading...");
			loadingDialog.setCancelable(true);
			
			loadEditions();
		}
		else {
			gallery.setSelection(0, true);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Show edition tab
	 */
	private void showEditionTab() {
		// The active tab is made unfocusable and unclickable and shows its "on" image. The other
		// tab gets its selector back.
		catalogLayout.setFocusable(false);
		catalogLayout.setClickable(false);
		menuCatalogButton.setImageResource(R.drawable.menu_katalog_on);

		newLayout.setFocusable(true);
		newLayout.setClickable(true);
		menuNewButton.setImageResource(R.drawable.home_selector);
	}

	/**
	 * Show newest recipes tab
	 */
	private void showNewTab() {
		catalogLayout.setFocusable(true);
		catalogLayout.setClickable(true);
		menuCatalogButton.setImageResource(R.drawable.catalog_selector);

		newLayout.setFocusable(false);
		newLayout.setClickable(false);
		menuNewButton.setImageResource(R.drawable.menu_home_on);
	}

	String verificationCode;
	/**
	 * Set by deleteBook before refreshTask is posted.
	 */
	String toastMessage;
	
	/**
	 * Delete book from database
	 * @param book	Book to be deleted
	 * @param position	Book position in gallery
	 */
	final void deleteBook(String book, int position) {
		Splash.initDatabase(this);
		SQLiteDatabase db = Splash.database.getReadableDatabase();
		// The failure text stays unless a BOOK_SAVED row was actually removed.
		toastMessage = getString(R.string.delete_failed);

		try {
			int ok = db.delete("BOOK_SAVED", "id=?", new String[] { book });
			
			if (ok > 0) {
				// The book's dependent rows stored with mode '1' are removed by id_book only after
				// the book row itself was deleted.
				db.delete("RECIPES_SAVED", "mode='1' and id_book=?", new String[] { book });
				db.delete("RECIPES_INGREDIENTS", "mode='1' and id_book=?", new String[] { book });
				db.delete("DIRECTION", "mode='1' and id_book=?", new String[] { book });
				
				// position must be the book's index in books, matching the id given.
				books.remove(position);
				runOnUiThread(new MainMenuNotifyRunnable(this));
				
				toastMessage = getString(R.string.delete_success);

				updateEmptyView();
			}
		} catch (Exception e) {

		}

		// Posted on both success and failure, carrying whichever message toastMessage holds.
		runOnUiThread(refreshTask);
	}
	
	/**
	 * Convert dp value to pixel
	 * @param dp	Value to be converted
	 * @return Value in pixel
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The cast truncates: 170 dp at density 0.75 is 127.5, which becomes 127.
		return (int) (dp * (displayMetrics.density));
	}

	// Runnable API response updater
	Runnable refreshTask = new MainMenuToastRunnable(this);

	// API response receiver
	private BroadcastReceiver updateReceiver = new VersionCheckReceiver(this);
	/**
	 * Action pairs used by the register methods: update "update", confirm "6", request "5", zip
	 * "4", new recipes and edition "2", and detail the first pending code.
	 */
	private BroadcastReceiver downloadConfirmReceiver = new DownloadCompleteReceiver(this);
	private BroadcastReceiver downloadRequestReceiver = new ApiResponseReceiver(this);
	private BroadcastReceiver zipReceiver = new ZipReceiver(this);
	private BroadcastReceiver newRecipesReceiver = new NewRecipesReceiver(this);
	private BroadcastReceiver editionReceiver = new BookListLoadReceiver(this);
	private BroadcastReceiver detailReceiver = new UpdateNotifyReceiver(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reached only when the activity handles the change itself. It stays alive and just
		// re-lays out the banner and gallery.
		applyOrientation(newConfig.orientation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clears the flag so the screen may sleep on this menu.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main);

		prefs = getSharedPreferences("settings", MODE_PRIVATE);
		intent = getIntent();
		mode = intent.getStringExtra("mode");
		page = intent.getIntExtra("page", 1);
		position = intent.getIntExtra("position", 0);
		lastPage = 0;

		// Must happen before any mode.equals call below.
		if (mode == null) {
			mode = "10";
		}

		if (mode.equals("2")) {
			// On the first mode "2" start after exitApp, the intent's page is kept and the flag is
			// cleared. Later starts restore the saved page.
			if (prefs.getBoolean("start_book", true)) {
				SharedPreferences.Editor ed = prefs.edit();
				ed.putBoolean("start_book", false);
				ed.commit();
			} else {
				page = prefs.getInt("page", 1);
			}
		}

		// Must follow setContentView, since initViews looks up its views with findViewById.
		initViews();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 3: // delete book
			View msgView = inflater.inflate(R.layout.notify_delete, null);
			Museo msg = (Museo) msgView.findViewById(R.id.txt_dialog);
			msg.setText(R.string.delete_book);
			AlertDialog.Builder msgAlert = new AlertDialog.Builder(this)
					.setView(msgView).setPositiveButton(android.R.string.ok,
							new DialogConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							new DialogCloseListener(this));
			dialog = msgAlert.create();
			break;
		// Dialogs built here are cached per id by Activity, so this message keeps the
		// updateVersion from its first creation.
		case 5: // update
			View msgView2 = inflater.inflate(R.layout.notify_delete, null);
			Museo msg2 = (Museo) msgView2.findViewById(R.id.txt_dialog);
			String old = getResources().getString(
					R.string.app_version_name);
			String msgString = "Anda memiliki 'Masak Apa' versi " + old + "\n"
					+ "Silakan update versi " + updateVersion
					+ " untuk mendapatkan fitur terkini.";
			msg2.setText(msgString);
			AlertDialog.Builder msgAlert2 = new AlertDialog.Builder(this)
					.setView(msgView2)
					.setPositiveButton(R.string.update,
							new UpdateClickListener(this))
					.setNegativeButton(R.string.remind,
							new UpdateDialogCancelListener(this));
			dialog = msgAlert2.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from editions reopens the menu in mode "10". From any other mode it exits.
			// Returning true consumes the key.
			if (mode.equals("2")) {
				restartMain();
			} else {
				// Finish all threads & exit application
				exitApp();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case menuNextId:
			nextPage();
			break;
		case menuPrevId:
			previousPage();
			break;
		case menuRefreshId:
			// Refresh resets paging and selection, empties the list at once, and refetches page 1
			// for the current mode.
			position = 0;

			page = 1;
			lastPage = 0;
			deletePosition = 0;

			books.clear();
			adapter.notifyDataSetChanged();

			loadingDialog = ProgressDialog.show(this, "", "Loading...");
			loadingDialog.setCancelable(true);
			
			if (mode.equals("10")) {
				com.brinodor.util.Analytics.getInstance().trackEvent(this, "Resep_Terbaru",
						"Refresh", "clicked", 0);
				
				unregisterNewRecipes();
				loadNewRecipes();
			}
			else {
				com.brinodor.util.Analytics.getInstance().trackEvent(this, "Edisi_Terbaru",
						"Refresh", "clicked", 1);
				
				unregisterEditions();
				loadEditions();
			}
			
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unregisters only the receivers that onStart registers again. The update, download
		// request, zip and download confirm receivers stay registered.
		notifyNewVisible = false;

		Splash.initImageLoader(this);
		Splash.imageLoader.clearQueue();
		Splash.imageLoader.clearMemoryCache();

		unregisterNewRecipes();
		unregisterEditions();
		unregisterDetail();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		
		// The menu is rebuilt on each display. For page 1 of 3 it shows Next and Refresh, and for
		// page 3 of 3 Prev and Refresh. Before any load, lastPage is 0, so Next is absent.
		if (mode.equals("2")) {
			if (page > 1) {
				menu.add(Menu.NONE, menuPrevId, Menu.NONE, R.string.read_prev)
						.setIcon(android.R.drawable.ic_media_rew);
			}
			if (page < lastPage) {
				menu.add(Menu.NONE, menuNextId, Menu.NONE, R.string.read_next)
						.setIcon(android.R.drawable.ic_media_ff);
			}
			menu.add(Menu.NONE, menuRefreshId, Menu.NONE, R.string.menu_refresh).setIcon(
					android.R.drawable.ic_menu_rotate);
		}
		else if (mode.equals("10")) {
			menu.add(Menu.NONE, menuRefreshId, Menu.NONE, R.string.menu_refresh).setIcon(
					android.R.drawable.ic_menu_rotate);
		}

		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// check sync time stamp
		loadLastUpdate();
		Calendar now = Calendar.getInstance();
		long nowTime = now.getTimeInMillis();

		// check update
		if (prefs.getBoolean("start", true)) {
			unregisterUpdate();
			checkUpdate();
		}
		
		// content selection
		if (mode.equals("10")) {
			emptyText.setText(R.string.empty_load_newest);
	
			com.brinodor.util.Analytics.getInstance().trackScreen(this, "Resep_Terbaru");
			
			showNewTab();
			titleImage.setImageResource(R.drawable.head_resepterbaru);
			pendingRequests.clear();
			
			// HOUR_IN_MILLIS is 3600000 ms. When the data is older than that, the condition
			// short-circuits and the saved recipes are not loaded from the database; "10" is
			// queued anyway. Example: lastUpdate 10:00, now 11:05 gives 3900000, so "10" is
			// queued.
			if (nowTime - lastUpdate > DateUtils.HOUR_IN_MILLIS || !loadSavedRecipes()) {
				pendingRequests.add("10");
			}
			
			// Example: stale data on the first start with both settings at their default true
			// gives the queue ["10", "9", "13"], of which only "10" is sent below.
			if (nowTime - lastUpdate > DateUtils.HOUR_IN_MILLIS) {
				if (prefs.getBoolean("book_online", true)
						&& prefs.getBoolean("start", true)) {
					pendingRequests.add("9");
				}
	
				if (prefs.getBoolean("tips", true)
						&& prefs.getBoolean("start", true)) {
					pendingRequests.add("13");
				}
			}
			
			// Cleared only after the queue is built, since the checks above read it. The edition
			// branch does not clear it.
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("start", false);
			ed.commit();
	
			if (pendingRequests.size() > 0) {
				// A dialog left by a load that onPause cut off is closed before the new one.
				if (loadingDialog != null) loadingDialog.dismiss();
				loadingDialog = ProgressDialog.show(this, "", "Loading...");
				loadingDialog.setCancelable(true);
	
				unregisterDetail();
				loadPendingRequest();
			}
		}
		else {
			emptyText.setText(R.string.empty_load_edition);

			com.brinodor.util.Analytics.getInstance().trackScreen(this, "Edisi_Terbaru");
			
			showEditionTab();
			titleImage.setImageResource(R.drawable.head_edisiterbaru);
			
			// query database with timestamp checking
			if (nowTime - lastUpdate > DateUtils.HOUR_IN_MILLIS || !loadBooks()) {
				page = 1;
				
				unregisterEditions();
				
				if (loadingDialog != null) loadingDialog.dismiss();
				loadingDialog = ProgressDialog.show(this, "", "Loading...");
				loadingDialog.setCancelable(true);
				loadEditions();
			}
		}
		
		// Runs last so the new adapter wraps the books just loaded and restores position.
		applyOrientation(resources.getConfiguration().orientation);
	}

}
