/*
 * Shows one tip's title, image and description, taken either from the search results held by
 * ListSearchTips or from the local TIPS table, depending on the "mode" extra. onCreate calls
 * initViews to read the extras and wire up the navigation, then loads the tip. If the tip is not
 * yet downloaded, it shows a progress dialog and asks ApiRequester for the details, with
 * tipsReceiver registered for action "14". bindTips fills the views and sets the favorite button
 * from a TIPS lookup. Leaving through back, or failing to load the tip, goes through returnToList,
 * which opens the matching list screen and finishes this one.
 */
package com.brinodor.masakapa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinodor.custom.Museo;
import com.brinodor.masakapa.listeners.NavListCollectionListener;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavMoreListener;
import com.brinodor.masakapa.listeners.NavSettingsListener;
import com.brinodor.masakapa.listeners.NavVideoListListener;
import com.brinodor.util.Analytics;
import com.brinodor.util.Utils;

public class DetailTips extends Activity {
	
	/**
	 * Set in onCreate to one of three labels, according to mode.
	 */
	String screenName		= "";
	
	private Intent intent;
	
	private LinearLayout layoutMain;	
	private ImageView favoriteButton,settingsButton,shareButton,emailButton,menuMoreButton,menuVideoButton,menuFavoriteButton;
	private ImageView notifyCatalog,notifyMore,notifyNew,tipsImage;
	private RelativeLayout layoutCatalog,layoutMore,layoutNew,layoutHeader;
	/**
	 * Read from the intent with defaults 1, 0 and 1, and handed back unchanged to the list screen
	 * by returnToList.
	 */
	private int page,position,totalPages;
	private Museo titleView,descView;
	ProgressDialog pd;
	/**
	 * id is used as the tip title. loadSavedTips and bindTips match it against TIPS.title.
	 */
	String id,mode;
	
	private String keyword = "";
	
	/**
	 * initViews starts this as an empty item, and loadSearchTip replaces it with the search-result
	 * element, which may be null.
	 */
	com.brinodor.model.TipsItem tips;
	
	/**
	 * Starts as the not-connected string resource; saveTips overwrites it with the success or
	 * failure string.
	 */
	int messageId = R.string.not_connected;
	Runnable tipsToastRunnable = new TipsToastRunnable(this);
	
	private BroadcastReceiver tipsReceiver = new TipsResponseReceiver(this);
	
	/**
	 * Picks the destination from mode. "15" opens ListCollection with mode and position.
	 * "detail_search_tips" opens ListSearchTips with position, page, keyword and total_page. Any
	 * other mode opens ListTips with page and position. mode must be non-null here, because equals
	 * is called on it.
	 */
	private void returnToList() {
		Intent listIntent;
		if (mode.equals("15")) {
			listIntent = new Intent(this,ListCollection.class);
			listIntent.putExtra("mode", "15");
			listIntent.putExtra("position", position);
		}
		else {
			if (mode.equals("detail_search_tips")){
				listIntent = new Intent(this,ListSearchTips.class);
				listIntent.putExtra("position", position);
				listIntent.putExtra("page", page);
				listIntent.putExtra("keyword", keyword);
				listIntent.putExtra("total_page",totalPages);
			}
			else{
				listIntent = new Intent(this,ListTips.class);
				listIntent.putExtra("page", page);
				listIntent.putExtra("position", position);
			}
		}			
		startActivity(listIntent);
		// A tip download still pending has no screen left to show it in.
		unregisterTipsReceiver();
		finish();
	}
	
	/**
	 * Runs from onCreate with the current orientation and again from onConfigurationChanged, so
	 * the backgrounds follow rotation.
	 */
	private void applyOrientation(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutHeader.setBackgroundResource(R.drawable.bg_header_land);
			layoutMain.setBackgroundResource(R.drawable.background_land);
		}
		else {
			layoutHeader.setBackgroundResource(R.drawable.bg_header_port);
			layoutMain.setBackgroundResource(R.drawable.background_port);
		}
	}
	
	/**
	 * The receiver is registered before the request goes out, so the reply broadcast on action
	 * "14" has a listener.
	 */
	private void downloadTips(String url) {
		registerReceiver(tipsReceiver, new IntentFilter("14"));	
		new ApiRequester(this,"14").requestPage("14", 0, url, false);
	}
	
	void saveTips(String mode, SQLiteDatabase db, com.brinodor.model.TipsItem tipsItem) {
		try {			
			// These column names match the ones loadSavedTips reads back; the image is stored
			// under "img".
			ContentValues initialValues = new ContentValues();
			initialValues.put("mode", mode);
			initialValues.put("downloaded", tipsItem.downloaded);
			initialValues.put("title", tipsItem.title);
			initialValues.put("description", tipsItem.description);
			initialValues.put("url", tipsItem.url);
			initialValues.put("date", tipsItem.date);
			initialValues.put("img", tipsItem.image);
			db.insertOrThrow("TIPS", null, initialValues);
			// The saved flag and the success message are set only after insert returns. If it
			// throws, as it does when the row is not written, the item stays unsaved and the
			// failure message is set.
			tipsItem.saved = true;
			messageId = R.string.save_tips_success;
		}
		catch (Exception e) {
			messageId = R.string.save_tips_failed;
		}
	}
	
	/**
	 * Returns true when at least one TIPS row has both the given mode and title. For example, mode
	 * "15" with the current id is true once that tip has been saved under "15". The cursor is
	 * closed before the result is returned.
	 */
	boolean isTipsSaved(String mode, String title, SQLiteDatabase db) {
		Cursor dbCursor = db.query("TIPS",new String[]{"title"},"mode=? and title=?",new String[]{mode, title},null,null,null);
		boolean found = dbCursor.moveToFirst();
		dbCursor.close();
		return found;
	}
	
	/**
	 * Must run after setContentView, because every view lookup here depends on the inflated
	 * detail_tips layout.
	 */
	private void initViews() {		
		
		Splash.initImageLoader(this);
		Splash.imageLoader.clearQueue();
		Splash.imageLoader.startLoading();
		
		tips 			= new com.brinodor.model.TipsItem();
		intent			= getIntent();
		id 				= intent.getStringExtra("id");
		mode 			= intent.getStringExtra("mode");
		page			= intent.getIntExtra("page", 1);
		position 		= intent.getIntExtra("position", 0);
		totalPages		= intent.getIntExtra("total_page", 1);
		// keyword is null when the extra is absent, and returnToList passes it on as it is.
		keyword     	= intent.getStringExtra("keyword");
		titleView 		= (Museo)findViewById(R.id.tips_title);		
		descView 		= (Museo)findViewById(R.id.tips_desc);		
		favoriteButton	= (ImageView)findViewById(R.id.recipes_favorite);
		tipsImage 		= (ImageView)findViewById(R.id.tips_img);
		settingsButton 		= (ImageView)findViewById(R.id.settings);
		menuMoreButton 		= (ImageView)findViewById(R.id.menu_more);
		menuFavoriteButton 	= (ImageView)findViewById(R.id.menu_favorite);
		menuVideoButton 	= (ImageView)findViewById(R.id.menu_video);
		
		shareButton		= (ImageView)findViewById(R.id.share);
		
		emailButton		= (ImageView)findViewById(R.id.email);
		
		notifyCatalog 	= (ImageView)findViewById(R.id.notify_catalog);
		notifyMore 		= (ImageView)findViewById(R.id.notify_more);
		notifyNew 		= (ImageView)findViewById(R.id.notify_new);
		
		layoutCatalog 	= (RelativeLayout)findViewById(R.id.layout_catalog);
		layoutMore 	= (RelativeLayout)findViewById(R.id.layout_more);
		layoutNew		= (RelativeLayout)findViewById(R.id.layout_new);
		layoutHeader 	= (RelativeLayout)findViewById(R.id.layout_header);
		layoutMain	 	= (LinearLayout)findViewById(R.id.layout_main);
		
		layoutNew.setOnClickListener(new NavMainMenuTenListener(this));
		layoutCatalog.setOnClickListener(new NavMainMenuListener(this));
		layoutMore.setOnClickListener(new NavMoreListener(this));
		menuFavoriteButton.setOnClickListener(new NavListCollectionListener(this));
		menuVideoButton.setOnClickListener(new NavVideoListListener(this));
		settingsButton.setOnClickListener(new NavSettingsListener(this));
		
		MainMenu.updateNotifyBadges(notifyCatalog, notifyMore, notifyNew);

		emailButton.setOnClickListener(new TipsShareEmailClick(this));
		
		shareButton.setOnClickListener(new ShareTipsListener(this));
		
		// Network availability is checked only once here, so the share button stays hidden even if
		// the connection returns later.
		if (!Utils.isNetworkAvailable(this)){
			shareButton.setVisibility(View.GONE);
		}
		
		favoriteButton.setOnClickListener(new SaveTipsListener(this));
	}
	
	private void showMoreIcon(){
		menuMoreButton.setImageResource(R.drawable.menu_more_on);
		
	}
	
	/**
	 * Highlights the collection menu item and disables it, so tapping it on this screen does
	 * nothing.
	 */
	private void showFavoriteOn(){
		menuFavoriteButton.setImageResource(R.drawable.menu_favorit_on);
		menuFavoriteButton.setClickable(false);
		menuFavoriteButton.setFocusable(false);
	}
	
	/**
	 * Looks up the first TIPS row whose mode matches and whose title equals id, and copies its
	 * columns into tips. downloaded is stored as an integer, where 1 means true. A null
	 * description stays null, and any other description is trimmed. Any exception leaves the
	 * result false, which makes onCreate return to the list.
	 */
	private boolean loadSavedTips() {
		boolean result = false;
		try {
			Splash.initDatabase(this);
			SQLiteDatabase db = Splash.database.getReadableDatabase();	
			Cursor dbCursor = db.query("TIPS",new String[]{"downloaded","title","description","url","date","img"},"mode=? and title=?",new String[]{mode, id},null,null,null);
			if (dbCursor.moveToFirst()) {
				result = true;
				tips.downloaded = (dbCursor.getInt(0) == 1) ? true : false;
				tips.title = dbCursor.getString(1);
				tips.description = dbCursor.isNull(2) ? null : dbCursor.getString(2).trim();
				tips.url = dbCursor.getString(3);
				tips.date = dbCursor.getString(4);
				tips.image = dbCursor.getString(5);
				result = true;
			}
			dbCursor.close();
		}
		catch (Exception e) {
		}		
		return result;
	}
	
	/**
	 * An index outside the search results throws, and that exception is caught. A null element
	 * gives false as well, and either way onCreate returns to the list.
	 */
	private boolean loadSearchTip(){
		boolean result = false;
		try{			
			tips = (com.brinodor.model.TipsItem) ListSearchTips.searchResults.get(position);
			result = (tips !=null) ? true : false;
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * Does nothing when tips is null. Otherwise it records the screen, unescapes HTML in the title
	 * and description, starts the image load, and then decides whether the favorite button can
	 * still be pressed.
	 */
	final void bindTips() {
		if (tips != null) {
			Analytics.getInstance().trackScreen(
					this, "Detail_tips/" +tips.title);
			
			if (tips.title != null) {
				titleView.setText(Utils.unescapeHtml(tips.title));
			}			
			tipsImage.setTag(tips.image);
			Splash.imageLoader.display(tips.image, tipsImage, false);
			if (tips.description != null) {
				descView.setText(Utils.unescapeHtml(tips.description));
			}			
			Splash.initDatabase(this);
			SQLiteDatabase db = Splash.database.getReadableDatabase();	
			// The check always uses mode "15" and the id extra, so a tip shown in any mode counts
			// as saved once a "15" row with that title exists.
			if (isTipsSaved("15", id, db)) {
				tips.saved = true;
			}
			
			// A saved tip gets the "on" image and a button that cannot be pressed. An unsaved tip
			// gets the selector and stays clickable.
			if (tips.saved) {
				favoriteButton.setFocusable(false);
				favoriteButton.setClickable(false);
				favoriteButton.setImageResource(R.drawable.save_favorite_on);
			}
			else {
				favoriteButton.setFocusable(true);
				favoriteButton.setClickable(true);
				favoriteButton.setImageResource(R.drawable.star_selector);
			}
		}		
	}
	
	/**
	 * unregisterReceiver throws when the receiver is not registered, and the exception is
	 * swallowed. This means the method can be called whether or not a download is pending.
	 */
	final void unregisterTipsReceiver() {
		try {
			unregisterReceiver(tipsReceiver);
		}
		catch (Exception e) {}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    applyOrientation(newConfig.orientation);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.detail_tips);
		
		initViews();

		boolean isContentReady = false;
		// Search tips come from memory. Every other mode reads TIPS, and only mode "13" keeps the
		// favorite button visible.
		if (mode.equals("detail_search_tips")){
			showMoreIcon();
			favoriteButton.setVisibility(android.view.View.VISIBLE);
			screenName = "Detail_tips_search";
			isContentReady = loadSearchTip();
		}else{
			if (mode.equals("13")) {
				showMoreIcon();
				favoriteButton.setVisibility(android.view.View.VISIBLE);
				screenName = "Detail_tips_online";
			}
			else {
				showFavoriteOn();
				favoriteButton.setVisibility(android.view.View.GONE);
				screenName = "Detail_tips_koleksi";
			}
			isContentReady = loadSavedTips();		
		}
		
		// bindTips runs straight away with whatever was loaded, even while the download of the
		// full details is still pending.
		if (isContentReady) {
			if (!tips.downloaded) {
				// Jika tips belum didownload, ambil detailnya dari url tips
				unregisterTipsReceiver();				
				pd = ProgressDialog.show(this, "", "Loading...");
		        pd.setCancelable(true);
				downloadTips(tips.url);
			}
			
			bindTips();
		}
		else {
			// Jika tips tidak ada, aksi kembali ke daftar sebelumnya
			returnToList();
		}	
		applyOrientation(getResources().getConfiguration().orientation);
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean result 	= false;
 		// Back is consumed and routed through returnToList, so the list screen is reopened with
 		// its page and position instead of this activity just finishing.
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			returnToList();
 			result = true;
 		}
 		else {
 			result = super.onKeyDown(keyCode, event);
 		}
 		return result;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
}
