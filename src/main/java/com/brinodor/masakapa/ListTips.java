/*
 * Shows one page of daily tips in a horizontal gallery, reading the rows for the current page from
 * the local TIPS table. When the last download is over an hour old or the page has no rows, it
 * fetches the page from the server. onStart makes that choice: a download registers a broadcast
 * receiver for action "13" before asking ApiRequester for the page, and a cancelable loading
 * dialog stays up meanwhile. The tips list is shared with the adapter and the receivers, so it is
 * cleared and refilled in place and each change is followed by notifyDataSetChanged. onPause
 * clears the image loader and drops the receiver, and the next onStart repeats the check.
 */
package com.brinodor.masakapa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import com.brinodor.model.AdInfo;
import com.brinodor.model.TipsItem;
import com.brinodor.custom.Museo;
import com.brinodor.masakapa.listeners.NavListCollectionListener;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavMoreListener;
import com.brinodor.masakapa.listeners.NavSettingsListener;
import com.brinodor.masakapa.listeners.NavVideoListListener;
import com.brinodor.util.Analytics;

import java.util.ArrayList;
import java.util.Calendar;

public class ListTips extends Activity{
	
	// CONST
	
	static int itemWidth;
	/**
	 * Together with itemWidth, this is static, so every instance shares the last pixel size
	 * applyOrientationLayout computed.
	 */
	static int itemHeight;
	
	/**
	 * Gallery item sizes in dp, picked by orientation and by whether densityDpi is at least 240;
	 * dpToPx turns them into pixels.
	 */
	private static int portraitLowDensityWidth = 240;
	private static int portraitLowDensityHeight = 280;
	private static int landscapeLowDensityWidth = 380;
	private static int landscapeLowDensityHeight = 170;
	
	private static int portraitHighDensityWidth = 260;
	private static int portraitHighDensityHeight = 330;
	private static int landscapeHighDensityWidth = 380;
	private static int landscapeHighDensityHeight = 170;	
	
	// COMPONENT
	
	LayoutInflater inflater;
	private TableLayout banner1Layout;
	private TableLayout banner2Layout;
	private RelativeLayout catalogLayout;
	private RelativeLayout moreLayout;
	private RelativeLayout newLayout;
	private RelativeLayout headerLayout;
	private LinearLayout mainLayout;
	private Museo emptyText;
	Animation fadeInAnimation;
	Animation fadeOutAnimation;
	private AdInfo bannerHelper;
	private Intent launchIntent;
	Gallery gallery;
	TipsAdapter adapter;
	int position;
	
	private ImageView settingsButton;
	private ImageView menuMoreButton;
	private ImageView menuFavoriteButton;
	private ImageView menuVideoButton;
	private ImageView titleImage;
	private ImageView notifyCatalogImage;
	private ImageView notifyMoreImage;
	private ImageView notifyNewImage;
	private ImageView recipesSearchButton;
	ImageView nextButton;
	ImageView prevButton;
	
	private final int MENU_NEXT = 1;
	private final int MENU_PREV = 2;
	private final int MENU_REFRESH = 4;
	
	// PROPERTY
	
	int page = 1;
	/**
	 * Set from the total_page column on each load that finds rows, and 0 until then. MENU_REFRESH
	 * sets it to 1 so the menu offers no next page before new data arrives.
	 */
	int totalPages = 0;
	/**
	 * Resource id of the message TipsToastRunnable shows. It is read when the runnable runs, so
	 * setting it just before posting chooses the text.
	 */
	int notConnectedString = R.string.not_connected;
	/**
	 * Created in initViews and afterwards only cleared and refilled, never replaced, so each
	 * adapter built over it sees the changes.
	 */
	ArrayList tips;
	
	private SharedPreferences preferences;
	/**
	 * Epoch millis of the last download reply, stored under the "update" key; it is 0 when never
	 * saved, so the first onStart always downloads.
	 */
	private long lastUpdateTime;
	private Resources resources;
	
	ProgressDialog progressDialog;

	// BROADCAST RECEIVER
	
	private BroadcastReceiver networkReceiver;
	
	public ListTips(){

		// Both helpers are bound to this instance, so they are created here, before
		// any lifecycle call can use them.
		toastRunnable=new TipsToastRunnable(this);
		networkReceiver=new TipsListResponseReceiver(this);
	}
	
	Runnable toastRunnable;
	
	// METHOD
	
	final boolean loadTips(int tipsPage){
		
		boolean result=false;
		
		Splash.imageLoader.clearMemoryCache();
		Splash.imageLoader.clearQueue();
		
		Splash.initDatabase(this);
		SQLiteDatabase database=Splash.database.getReadableDatabase();
		
		// Clearing first means an empty or failed load leaves the list empty, which
		// updateEmptyView then shows.
		tips.clear();
		
		// These checks use the page field, not tipsPage. totalPages still holds the previous
		// load's value, because the query below updates it.
		try{
			if(page==1){
				prevButton.setVisibility(View.GONE);
			}else if(page==totalPages){
				nextButton.setVisibility(View.GONE);
			}
			// A later page opens on its first tip. If that was already the selection, the
			// gallery's listener is not called, so prev is shown here.
			if(page>1 && position==0){
				prevButton.setVisibility(View.VISIBLE);
			}
			
			// '13' is the same string requestTipsDownload uses for its action and request.
			String where="mode='13' and page='"+tipsPage+"'";	
			Cursor cursor=database.query("TIPS", new String[]{"title","img","total_page"}, where, null, null, null, null);
			
			if(cursor.moveToFirst()){
				int size=cursor.getCount();
				// The first row's total_page is taken for the whole page. Example: three rows for
				// page 2 with total_page 5 give three tips and totalPages 5.
				totalPages=cursor.getInt(2);
				for(int j=0;j<size;j++){
					TipsItem item = new TipsItem();
					
					item.title = cursor.getString(0);
					item.image = cursor.getString(1);
					tips.add(item);
					cursor.moveToNext();
				}
				result=true;
			}else{
				result=false;
			}
			cursor.close();
		}catch(Exception e){
			
		}
		updateEmptyView();
		return result;
	}

	private void setHeaderImages(){
		menuMoreButton.setImageResource(R.drawable.more_on_selector);
		titleImage.setImageResource(R.drawable.head_tipshariini);
	}
	
	/**
	 * Steps back using local rows only, with no download fallback; onPrepareOptionsMenu lists this
	 * entry only when page is above 1.
	 */
	final void showPrevPage(){
		page--;
		Analytics.getInstance().trackEvent(this, "Tips_Hari_Ini", "Prev_edisi", "Page/"+page, 0L);
	
		loadTips(page);
		gallery.setSelection(0,true);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Tries the local rows for the next page first. If there are none, it empties the gallery,
	 * shows a loading dialog and downloads; page is already advanced, so the request is for the
	 * new page.
	 */
	final void showNextPage(){
		page++;
		
		Analytics.getInstance().trackEvent(this, "Tips_Hari_Ini", "Next_edisi", "Page/"+page, 0L);
		
		boolean loaded=loadTips(page);
		if(!loaded){
			tips.clear();
			adapter.notifyDataSetChanged();
			
			unregisterNetworkReceiver();
			progressDialog=ProgressDialog.show(this, "", "Loading...");
			progressDialog.setCancelable(true);
			requestTipsDownload();
		}else{
			gallery.setSelection(0,true);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Back ends here: the receiver is dropped so a late reply is not delivered to this screen,
	 * then MoreActivity is started and this activity finished.
	 */
	private void goToMore(){
		unregisterNetworkReceiver();
		startActivity(new Intent(this, MoreActivity.class));
		finish();
	}
	
	private void updateEmptyView(){
		if(tips.size()==0){
			emptyText.setVisibility(View.VISIBLE);
		}else{
			emptyText.setVisibility(View.GONE);
		}
	}
	
	private void loadLastUpdateTime(){
		lastUpdateTime = preferences.getLong("update", 0);
	}
	
	/**
	 * commit writes synchronously, so the time is stored before the next onStart compares against
	 * it.
	 */
	void saveUpdateTime(long value){
		Editor editor=preferences.edit();
		editor.putLong("update", value);
		editor.commit();
		lastUpdateTime=value;
	}
	
	/**
	 * Posted with a one second delay; it reads notConnectedString when it runs, so the message is
	 * whichever was set last.
	 */
	class TipsToastRunnable implements Runnable{
		ListTips parent;
		TipsToastRunnable(ListTips parent){
			this.parent=parent;
		}
		@Override
		public void run() {
			Toast.makeText(parent, notConnectedString, Toast.LENGTH_LONG).show();
		}	
	}
	/**
	 * Handles a download reply. The "error" extra opens a new loading dialog and posts a delayed
	 * toast. Otherwise it records the time and, when "result_tips" is true, reloads the page from
	 * the database and selects the first tip. A false result_tips, or a reload that finds no rows,
	 * shows not_downloaded.
	 */
	class TipsResponseReceiver2 extends BroadcastReceiver{
		ListTips parent;
		TipsResponseReceiver2(ListTips parent){
			this.parent=parent;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if(progressDialog!=null){
				progressDialog.dismiss();
				progressDialog=null;
			}				
			boolean notConnected=intent.getBooleanExtra("error",false);
			if(notConnected){
				progressDialog=ProgressDialog.show(parent, "", "Loading...");
				progressDialog.setCancelable(true);

				new Handler().postDelayed(toastRunnable, 1000);
			}else{
				
				// The time is saved even when result_tips is false, so for the next hour onStart
				// reads the database instead of downloading.
				long updateTime = Calendar.getInstance().getTimeInMillis();
        		saveUpdateTime(updateTime);
				
				notConnectedString = R.string.not_connected;
				boolean result=intent.getBooleanExtra("result_tips",false);
				tips.clear();
				if(result){
					boolean loadCompleted=loadTips(page);	
					
					position=0;
					gallery.setSelection(position);
					adapter.notifyDataSetChanged();
					
					if(!loadCompleted){
						notConnectedString = R.string.not_downloaded;
						new Handler().postDelayed(toastRunnable, 1000);
					}
				}else{
					notConnectedString = R.string.not_downloaded;
					new Handler().postDelayed(toastRunnable, 1000);
				}
			}
		}	
	}

	/**
	 * Sets backgrounds, item size and banner placement for the orientation, then builds a new
	 * adapter over the same tips list and restores the selection. Example: portrait at densityDpi
	 * 240 with density 1.5 gives 390 by 495 pixel items.
	 */
	private void applyOrientationLayout(int orientation){
		Display display = getWindowManager().getDefaultDisplay(); 
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		// The one banner view is re-added below; emptying both layouts first keeps it from having
		// two parents, which Android rejects with an exception.
		banner1Layout.removeAllViews();
		banner2Layout.removeAllViews();
		
		if(orientation==Configuration.ORIENTATION_LANDSCAPE){
			headerLayout.setBackgroundResource(R.drawable.bg_header_land);
			mainLayout.setBackgroundResource(R.drawable.background_land);
			// The landscape sizes are equal for both densities, so only portrait items change with
			// density.
			if(metrics.densityDpi>=240){
				itemWidth = dpToPx(landscapeHighDensityWidth);
				itemHeight = dpToPx(landscapeHighDensityHeight);
			}else{
				itemWidth = dpToPx(landscapeLowDensityWidth);
				itemHeight = dpToPx(landscapeLowDensityHeight);
			}
			banner1Layout.setVisibility(View.GONE);
			banner2Layout.setVisibility(View.VISIBLE);
			banner2Layout.addView(bannerHelper.getView());
		}else{
			headerLayout.setBackgroundResource(R.drawable.bg_header_port);
        	mainLayout.setBackgroundResource(R.drawable.background_port);
			if(metrics.densityDpi>=240){
				itemWidth = dpToPx(portraitHighDensityWidth);
				itemHeight = dpToPx(portraitHighDensityHeight);
			}else{
				itemWidth = dpToPx(portraitLowDensityWidth);
				itemHeight = dpToPx(portraitLowDensityHeight);
			}
			banner1Layout.setVisibility(View.VISIBLE);
			banner2Layout.setVisibility(View.GONE);
			banner1Layout.addView(bannerHelper.getView());
		}
		adapter=new TipsAdapter(this, this, R.layout.book, tips);
		gallery.setAdapter(adapter);
		gallery.setSelection(position);
	}
	
	/**
	 * Must run after setContentView, since it looks up every view and attaches the listeners; page
	 * and position come from launch extras, defaulting to 1 and 0.
	 */
	private void initViews(){
		MainMenu.notifyMoreVisible=false;
		
		Splash.initImageLoader(this);
		Splash.imageLoader.clearMemoryCache();
		Splash.imageLoader.clearQueue();
		
		Analytics.getInstance().trackScreen(this, "Tips_Hari_Ini");
		
		launchIntent = getIntent();
		page = launchIntent.getIntExtra("page", 1);
		position = launchIntent.getIntExtra("position", 0);
		
		bannerHelper = new AdInfo(this);
		
		inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		resources = getResources();
		
		preferences = getSharedPreferences("settings", MODE_PRIVATE);
		
		gallery = (Gallery)findViewById(R.id.gallery);
		settingsButton=(ImageView)findViewById(R.id.settings);
		menuMoreButton=(ImageView)findViewById(R.id.menu_more);
		menuFavoriteButton=(ImageView)findViewById(R.id.menu_favorite);
		menuVideoButton = (ImageView)findViewById(R.id.menu_video);
		titleImage=(ImageView)findViewById(R.id.img_title);
		notifyCatalogImage=(ImageView)findViewById(R.id.notify_catalog);
		notifyMoreImage=(ImageView)findViewById(R.id.notify_more);
		notifyNewImage=(ImageView)findViewById(R.id.notify_new);
		recipesSearchButton=(ImageView)findViewById(R.id.recipes_search);
		nextButton=(ImageView)findViewById(R.id.next);
		prevButton=(ImageView)findViewById(R.id.prev);
		emptyText=(Museo)findViewById(R.id.txt_empty);
		
		banner1Layout=(TableLayout)findViewById(R.id.banner_1);
		banner2Layout=(TableLayout)findViewById(R.id.banner_2);
		catalogLayout = (RelativeLayout)findViewById(R.id.layout_catalog);
		moreLayout = (RelativeLayout)findViewById(R.id.layout_more);
		newLayout = (RelativeLayout)findViewById(R.id.layout_new);
		headerLayout = (RelativeLayout)findViewById(R.id.layout_header);
		mainLayout = (LinearLayout)findViewById(R.id.layout_main);
		
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeInAnimation.setDuration(300);
		fadeOutAnimation.setDuration(300);
		
		if(tips==null){
			tips = new ArrayList();
		}
		
		// No adapter is attached yet at this point; applyOrientationLayout sets the selection
		// again once it attaches one.
		gallery.setSelection(position,true);
		newLayout.setOnClickListener(new NavMainMenuTenListener(this));
		catalogLayout.setOnClickListener(new NavMainMenuListener(this));
		moreLayout.setOnClickListener(new NavMoreListener(this));
		menuFavoriteButton.setOnClickListener(new NavListCollectionListener(this));
		menuVideoButton.setOnClickListener(new NavVideoListListener(this));
		settingsButton.setOnClickListener(new NavSettingsListener(this));
		MainMenu.updateNotifyBadges(notifyCatalogImage, notifyMoreImage,notifyNewImage);
		nextButton.setOnClickListener(new TipsNextPageListener(this));
		prevButton.setOnClickListener(new TipsPrevPageListener(this));
		recipesSearchButton.setOnClickListener(new TipsSearchClickListener(this));
		gallery.setOnItemClickListener(new TipsItemClickListener(this));
		gallery.setOnItemSelectedListener(new TipsItemSelectedListener(this));
		setHeaderImages();
		
		emptyText.setText(R.string.empty_load_tips);
		bannerHelper.load("list_tips/bottombanner");
	}
	
	/**
	 * Registers before sending the request so an early reply is not missed; the request always
	 * uses the page field.
	 */
	private void requestTipsDownload(){
		registerReceiver(networkReceiver, new IntentFilter("13"));
		
		ApiRequester request=new ApiRequester(this, "13");
		request.requestPage("13", page,null,true);
	}
	
	/**
	 * unregisterReceiver throws when the receiver is not registered, and the exception is
	 * swallowed, so any path can call this first without tracking registration.
	 */
	final void unregisterNetworkReceiver(){
		try{
			unregisterReceiver(networkReceiver);
		}catch(Exception e){
			
		}
	}

    /**
     * Multiplies by the display density and truncates: 170 dp at density 1.5 gives 255 px, and at
     * 0.75 gives 127.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }
	
	// ACTIVITY LIFE
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds item size, banner placement and the adapter for the new orientation, keeping
		// the current tips list and position.
		super.onConfigurationChanged(newConfig);
		applyOrientationLayout(newConfig.orientation);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		setContentView(R.layout.main);
		// Reset here, then overwritten in initViews by the launch intent's "position" extra.
		position=0;
		initViews();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			goToMore();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case MENU_NEXT:
			showNextPage();
			break;
		case MENU_PREV:
			showPrevPage();
			break;
		// Refresh restarts at page 1 and always downloads, skipping the one-hour check made in
		// onStart.
		case MENU_REFRESH:
			Analytics.getInstance().trackEvent(this, "Tips_Hari_Ini", "Refresh", "clicked", 0L);
			position = 0;
			page = 1;
			totalPages = 1;
			tips.clear();
			adapter.notifyDataSetChanged();
			unregisterNetworkReceiver();
			progressDialog=ProgressDialog.show(this, "", "Loading...");
			progressDialog.setCancelable(true);
			requestTipsDownload();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	protected void onPause(){
		// With the receiver dropped, a reply sent while paused is not received; the next onStart
		// repeats the check and downloads again if the page is still missing or stale.
		super.onPause();
		
		Splash.initImageLoader(this);
		Splash.imageLoader.clearQueue();
		Splash.imageLoader.clearMemoryCache();
		
		unregisterNetworkReceiver();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Rebuilt each time the menu is shown. Example: page 1 of 3 lists next and refresh, and
		// page 3 of 3 lists prev and refresh.
		menu.clear();
		
		if(page>1){
			menu.add(0,MENU_PREV,0,R.string.read_prev).setIcon(android.R.drawable.ic_media_rew);
		}
		if(page<totalPages){
			menu.add(0,MENU_NEXT,0,R.string.read_next).setIcon(android.R.drawable.ic_media_ff);			
		}
		menu.add(0,MENU_REFRESH,0,R.string.menu_refresh).setIcon(android.R.drawable.ic_menu_rotate);
		
		return true;
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		
		loadLastUpdateTime();
		
		Calendar now = Calendar.getInstance();
		long currentTime = now.getTimeInMillis();
		
		boolean loaded=false;
		// 3600000 ms is one hour; a copy older than that is fetched again without reading the
		// database.
		if((currentTime-lastUpdateTime)>3600000){
			loaded=false;
		}else{
			loaded=loadTips(page);
		}
		
		if(!loaded){
			unregisterNetworkReceiver();
			// A dialog left by a download that onPause cut off is closed before the new one.
			if(progressDialog!=null) progressDialog.dismiss();
			progressDialog=ProgressDialog.show(this, "", "Loading...");
			progressDialog.setCancelable(true);
			
			requestTipsDownload();	
		}
		// Runs on every start, after loading, so a fresh adapter is built over the list loadTips
		// just filled; showNextPage and the options menu rely on this adapter.
		applyOrientationLayout(resources.getConfiguration().orientation);
	}
}
