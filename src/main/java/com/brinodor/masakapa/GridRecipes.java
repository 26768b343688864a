/*
 * Shows the recipes of one book in a grid. In mode "11" the recipes come from the in-memory
 * Splash.recipeList, fetched through ApiRequester when that list is empty. Otherwise they come
 * from RECIPES_SAVED rows with mode '1'. Four broadcast receivers wait for replies on actions "2",
 * "4", "5" and "6". Each one has a helper that unregisters it and ignores errors, and showLoader
 * and goBack call these helpers. The full-download button appears only in mode "11", and only when
 * BOOK_SAVED does not list the book. Back leads to ListCollection or MainMenu, depending on mode.
 */
package com.brinodor.masakapa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinodor.custom.Museo;
import com.brinodor.masakapa.listeners.NavListCollectionListener;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavMoreListener;
import com.brinodor.masakapa.listeners.NavVideoListListener;
import com.brinodor.model.Content;
import com.brinodor.model.Recipe;
import com.brinodor.parser.RecipeParser;
import com.brinodor.util.Analytics;
import com.brinodor.util.Utils;

import java.util.ArrayList;

public class GridRecipes extends Activity {
	
	private Resources resources;
	String bookId,mode,bookName,bookImage,coverUrl;
	int page,position;
	ProgressDialog pd;
	
	Content content;
	String screenName 		= "";
	
	private LinearLayout layoutMain;
	private LayoutInflater inflater;
	ImageView downloadButton;
	private ImageView catalogButton,favoriteButton,videoButton,newButton;
	private ImageView notifyCatalog,notifyMore,notifyNew;
	private RelativeLayout layoutCatalog,layoutMore,layoutNew,layoutHeader;
	private Museo titleView;

	private Intent intent;
	private GridView gridView;
	/**
	 * This is the same list instance the adapter holds. Code clears and refills it, then calls
	 * notifyDataSetChanged to redraw the grid.
	 */
	private ArrayList items;
	private GridRecipesAdapter adapter;	
	
	String message;
	String verificationCode;
	Runnable toastRunnable = new ToastRunnable(this);
	
	private BroadcastReceiver downloadConfirmReceiver = new DownloadResultReceiver(this);
	
	private BroadcastReceiver downloadRequestReceiver = new DownloadRequestReceiver(this);
	
	private BroadcastReceiver zipReceiver = new ZipResponseReceiver(this);
	
	private BroadcastReceiver recipesReceiver = new RecipesResponseReceiver(this);
	
	/**
	 * Clears the list first, so repeated calls replace the grid contents instead of adding
	 * duplicates, then copies Splash.recipeList element by element.
	 */
	final void loadRecipeList() {
		items.clear();
		for (int i=0; i < Splash.recipeList.size(); i++) {	
			items.add(Splash.recipeList.get(i));			
		}
		adapter.notifyDataSetChanged();	
	}
	
	/**
	 * The zip receiver is registered on action "4" before the request, so the reply has a
	 * listener.
	 */
	final void downloadZip(String url) {
		registerReceiver(zipReceiver, new IntentFilter("4"));
		new ApiRequester(this,"4").requestPage("4", 0, url, false);
	}
	
	/**
	 * Same pattern on action "6" for the download confirmation.
	 */
	final void confirmDownload(String id) {
		registerReceiver(downloadConfirmReceiver, new IntentFilter("6"));
		new ApiRequester(this,"6").requestPage("6", 0, id, false);
	}
	
	/**
	 * Each matching row becomes a Recipe with only id and image set. For example, three saved rows
	 * for the book give three grid cells. If an exception is thrown partway, notifyDataSetChanged
	 * is skipped, and the grid may not show what was added to items.
	 */
	private void loadSavedRecipes() {		
		try {
			items.clear();
			Splash.initDatabase(this);
			SQLiteDatabase db = Splash.database.getReadableDatabase();
			Cursor dbCursor = db.query("RECIPES_SAVED",new String[]{"id_book","id","image"},"id_book=? and mode='1'",new String[]{bookId},null,null,null);
			if (dbCursor.moveToFirst()) {
				for (int i=0;i<dbCursor.getCount();i++) {
					Recipe recipe = new Recipe();
					recipe.id = dbCursor.getString(1);
					recipe.image = dbCursor.getString(2);
					items.add(recipe);
					dbCursor.moveToNext();
				}
			}
			adapter.notifyDataSetChanged();
			dbCursor.close();
		} catch (Exception e) {}
	}
	
	/**
	 * The unregister helpers below swallow the exception unregisterReceiver throws for a receiver
	 * that is not registered, so they can be called in any state.
	 */
	final void unregisterDownloadConfirmReceiver() {
		try {
			this.unregisterReceiver(downloadConfirmReceiver);
		}
		catch (Exception e) {}
	}
	
	final void unregisterDownloadRequestReceiver() {
		try {
			this.unregisterReceiver(downloadRequestReceiver);
		}
		catch (Exception e) {}
	}
	
	final void unregisterZipReceiver() {
		try {
			this.unregisterReceiver(zipReceiver);
		}
		catch (Exception e) {}
	}
	
	/**
	 * First drops all three download receivers. It then shows a cancelable dialog, replaces its
	 * content with the loader layout, and starts DownloadInfoTask on a new thread with the banner
	 * image. setContentView comes after show, because ProgressDialog sets up its own layout when
	 * it is first shown.
	 */
	final void showLoader()  {
		unregisterDownloadRequestReceiver();
		unregisterZipReceiver();
		unregisterDownloadConfirmReceiver();
		pd = new ProgressDialog(GridRecipes.this);
		View loaderView = inflater.inflate(R.layout.loader, null);
		ImageView bottom = (ImageView)loaderView.findViewById(R.id.img_banner);
		bottom.setOnClickListener(new LinkClickListener(this));
		pd.setOnCancelListener(new CancelDialogListener(this));
        pd.setCancelable(true);
        pd.show();
        pd.setContentView(loaderView);
        DownloadInfoTask infoTask = new DownloadInfoTask(this, bottom);
		new Thread(infoTask).start();						
	}
	
	/**
	 * Listens on action "2" while the request is made with type "11" and the book id.
	 */
	private void loadOnlineRecipes() {
		registerReceiver(recipesReceiver, new IntentFilter("2"));
		new ApiRequester(this,"2").requestPage("11", 0, bookId, false);
	}
	
	final void unregisterRecipesReceiver() {
		try {
			this.unregisterReceiver(recipesReceiver);
		}
		catch (Exception e) {}
	}
	
	/**
	 * Unregisters all four receivers before leaving, then builds the back intent. Mode "1" goes to
	 * ListCollection with position. Any other mode goes to MainMenu with page and position, and
	 * "11" is passed as mode "2".
	 */
	private void goBack(){		
		unregisterDownloadRequestReceiver();
		unregisterZipReceiver();
		unregisterDownloadConfirmReceiver();
		unregisterRecipesReceiver();
		Intent backIntent;
		if (mode.equals("1")) {
			backIntent = new Intent(this,ListCollection.class);
			backIntent.putExtra("mode", "1");
			backIntent.putExtra("position", position);
		}
		else {
			backIntent = new Intent(this,MainMenu.class);
			if(mode.equals("11"))
				backIntent.putExtra("mode", "2");
			else
				backIntent.putExtra("mode", mode);
			backIntent.putExtra("page",page);
			backIntent.putExtra("position", position);
		}
		startActivity(backIntent);
		finish();
	}
	
	/**
	 * Landscape uses 3 grid columns and portrait uses 2, along with the matching backgrounds.
	 */
	private void applyOrientation(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutHeader.setBackgroundResource(R.drawable.bg_header_land);
			layoutMain.setBackgroundResource(R.drawable.background_land);
			gridView.setNumColumns(3);
		}
		else {
			layoutHeader.setBackgroundResource(R.drawable.bg_header_port);
			layoutMain.setBackgroundResource(R.drawable.background_port);
			gridView.setNumColumns(2);
		}
	}
	
	/**
	 * Registers on action "5" before sending the download request for the book.
	 */
	void requestDownload(String bookId) {
		registerReceiver(downloadRequestReceiver, new IntentFilter("5"));	
		new ApiRequester(this,"5").requestPage("5", 0, bookId, false);	
	}
	
	/**
	 * Must run after setContentView; it restarts the image loader, reads the extras, attaches the
	 * adapter and sets the listeners.
	 */
	private void initViews() {
		
		Splash.initImageLoader(this);
		Splash.initRecipeList();
		Splash.imageLoader.clearQueue();
		Splash.imageLoader.startLoading();
		
		resources	= getResources();
		gridView 	= (GridView)findViewById(R.id.grid_recipes);
		intent 		= getIntent();
		inflater 	= (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		titleView 	= (Museo)findViewById(R.id.title);
		newButton   =(ImageView)findViewById(R.id.menu_new);
		catalogButton 	= (ImageView)findViewById(R.id.menu_catalog);
		favoriteButton 	= (ImageView)findViewById(R.id.menu_favorite);
		videoButton 	= (ImageView)findViewById(R.id.menu_video);
		notifyCatalog 	= (ImageView)findViewById(R.id.notify_catalog);
		notifyMore 		= (ImageView)findViewById(R.id.notify_more);
		notifyNew 		= (ImageView)findViewById(R.id.notify_new);		
		downloadButton	= (ImageView)findViewById(R.id.btn_download_full);
		
		layoutCatalog 	= (RelativeLayout)findViewById(R.id.layout_catalog);
		layoutMore 	= (RelativeLayout)findViewById(R.id.layout_more);
		layoutNew	 = (RelativeLayout)findViewById(R.id.layout_new);
		layoutHeader 	= (RelativeLayout)findViewById(R.id.layout_header);
		layoutMain	 	= (LinearLayout)findViewById(R.id.layout_main);	
		
		bookId 		= intent.getStringExtra("id_book");		
		bookName 	= intent.getStringExtra("name");
		mode 		= intent.getStringExtra("mode");
		bookImage 	= intent.getStringExtra("image");
		page		= intent.getIntExtra("page", 1);
		position 	= intent.getIntExtra("position", 0);
		
		// The adapter is given this empty list, and every later load fills this same instance.
		items 		= new ArrayList();
		adapter 	= new GridRecipesAdapter(this,R.layout.grid_item,items);
		gridView.setAdapter(adapter);
		
		layoutNew.setOnClickListener(new NavMainMenuTenListener(this));
		layoutCatalog.setOnClickListener(new NavMainMenuListener(this));
		layoutMore.setOnClickListener(new NavMoreListener(this));
		favoriteButton.setOnClickListener(new NavListCollectionListener(this));
		videoButton.setOnClickListener(new NavVideoListListener(this));
		
		MainMenu.updateNotifyBadges(notifyCatalog, notifyMore, notifyNew);
		
		titleView.setText(Utils.unescapeHtml(bookName));
		
		gridView.setOnItemClickListener(new RecipeItemClickListener(this));
		
		
		downloadButton.setOnClickListener(new DownloadEditionListener(this));
		
		// Tombol download hanya untuk edisi online yang belum tersimpan
		if(mode.equals("11")){
			boolean isdwld;
			// If the BOOK_SAVED check throws, the button stays visible.
			try{				
				Splash.initDatabase(this);
				SQLiteDatabase db = Splash.database.getReadableDatabase();
				RecipeParser parser=new RecipeParser();
				isdwld = parser.isBookSaved(db,"BOOK_SAVED", bookId);
				if(isdwld)
					downloadButton.setVisibility(View.GONE);
			}catch(Exception e){}
		}
		else
			downloadButton.setVisibility(View.GONE);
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
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.grid_recipes);
		
		initViews();

		// Runs after initViews, because it needs gridView and the layouts to be found first.
		applyOrientation(resources.getConfiguration().orientation);
		
		// A null or empty id_book leaves the grid empty, and nothing is loaded.
		if (bookId != null && !bookId.equals("")) {
			if (mode.equals("11")) {
				// Online
				Analytics.getInstance().trackScreen(this, "Daftar_resep_edisi_online/"+bookName);
				// An empty cached list triggers a fetch behind a progress dialog. A non-empty one
				// is shown straight away.
				if (Splash.recipeList.size() == 0) {
					// Clears any earlier registration before loadOnlineRecipes registers the
					// receiver again.
					unregisterRecipesReceiver();
					pd = ProgressDialog.show(this, "", "Loading...");
			        pd.setCancelable(true);
					loadOnlineRecipes();
				}
				else {
					loadRecipeList();
				}
			}
			else {
				// Tersimpan
				Analytics.getInstance().trackScreen(this, "Daftar_resep_edisi_koleksi/"+bookName);
				loadSavedRecipes();
			}
		}
		
		// Mode "1" marks the collection menu active and disables it. Modes "2" and "11" mark the
		// catalog as active.
		if(mode.equals("1")) {
			catalogButton.setImageResource(R.drawable.catalog_selector);
			favoriteButton.setImageResource(R.drawable.favorite_on_selector);
			favoriteButton.setFocusable(false);
			favoriteButton.setClickable(false);
		} else if(mode.equals("2") || mode.equals("11")){
			catalogButton.setImageResource(R.drawable.catalog_on_selector);
			newButton.setImageResource(R.drawable.home_selector);
		}
		
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result 	= false;
 		// Back is consumed and handled by goBack, which also unregisters the receivers.
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			goBack(); 	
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
