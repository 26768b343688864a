/*
 * Shows one item from the shared ListCollection.items list at a time, either a recipe or a chef
 * tip, and lets the user step forward and back through the list with wrap-around. onCreate builds
 * the views in initViews, sets the list bounds in checkList, then opens the item at the "position"
 * intent extra; showNext and showPrevious move position and call openItem again. openItem picks
 * the source by the book's type: type "1" is read from RECIPES_SAVED with its RECIPES_INGREDIENTS
 * and DIRECTION rows and drawn with three tabs, and any other type is read from TIPS and drawn
 * without tabs. saveRecipe and isSaved write and query RECIPES_SAVED by mode, where mode "7" marks
 * favorites and "8" the shopping list.
 */
package com.brinodor.masakapa;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.brinodor.custom.Museo;
import com.brinodor.masakapa.listeners.NavSettingsListener;
import com.brinodor.model.Book;
import com.brinodor.model.Ingredient;
import com.brinodor.model.Recipe;
import com.brinodor.model.TipsItem;
import com.brinodor.util.Analytics;
import com.brinodor.util.Utils;

import java.util.ArrayList;

public class DetailRecipesSearch extends Activity {
	private ScrollView scrollView;
	private TableLayout ingredientsTable;
	private TableLayout directionsTable;
	private TableLayout bannerLayout;
	private RelativeLayout headerLayout;
	private LinearLayout mainLayout;
	private LinearLayout tabMenuLayout;
	private LinearLayout ingredientsLayout;
	private LinearLayout processLayout;
	private LinearLayout detailLayout;
	private Museo descView;
	private Museo titleView;
	private Museo servingView;
	private Museo headView;
	private Museo pageView;
	private Museo cookTimeView;
	private ImageView nextButton;
	private ImageView prevButton;
	private ImageView settingsButton;
	private ImageView favoriteButton;
	private ImageView shareButton;
	private ImageView emailButton;
	private ImageView recipeImage;
	private LayoutInflater inflater;
	/**
	 * One-based number shown in pageView as "displayIndex/totalCount"; it is set to position+1
	 * before each item is opened.
	 */
	private int displayIndex;
	/**
	 * List size taken in checkList; it stays 0 when the list is empty.
	 */
	private int totalCount;
    private SQLiteDatabase database;
    private Intent intent;
    /**
     * Inclusive bounds for position, set by checkList; showNext and showPrevious wrap between
     * them.
     */
    private int firstIndex;
    private int lastIndex;
    private ImageView detailTab;
	private ImageView processTab;
	private ImageView ingredientsTab;
	ImageView shopListButton;	
	/**
	 * String resource id that reports the last saveRecipe outcome; it holds not_connected until a
	 * save runs.
	 */
	int saveMessage = R.string.not_connected;
	Runnable pendingTask = new SearchToastRunnable(this);
	/**
	 * Zero-based index into ListCollection.items of the item on screen, seeded from the "position"
	 * extra with a default of 0.
	 */
	int position;

    /**
     * Must run after setContentView, because every findViewById here searches that layout. It also
     * opens the shared database through Splash, which loadRecipe, loadTip and isSaved rely on. It
     * ends by showing the summary tab and wiring the tab, paging, shopping, share and settings
     * buttons, each listener receiving this activity.
     */
    private void initViews() {						
		Splash.initImageLoader(this);
		Splash.imageLoader.clearQueue();
		Splash.imageLoader.startLoading();
		Splash.initDatabase(this);
		this.database = Splash.database.getReadableDatabase();
				
		// A null list is replaced with an empty one so checkList can read its size and close the
		// screen instead of failing.
		if (ListCollection.items == null) ListCollection.items = new ArrayList<Book>();
		this.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		this.scrollView = (ScrollView) findViewById(R.id.main_scroll);
		this.ingredientsTable = (TableLayout) findViewById(R.id.tab_ingredients);
		this.directionsTable = (TableLayout) findViewById(R.id.tab_directions);
		this.bannerLayout = (TableLayout) findViewById(R.id.banner);
		this.recipeImage = (ImageView) findViewById(R.id.recipes_img);
		this.prevButton = (ImageView) findViewById(R.id.prev);
		this.nextButton = (ImageView) findViewById(R.id.next);
		this.favoriteButton = (ImageView) findViewById(R.id.recipes_favorite);
		this.shareButton = (ImageView) findViewById(R.id.share);
		this.emailButton = (ImageView) findViewById(R.id.email);
		this.shopListButton = (ImageView) findViewById(R.id.recipes_shop_list);
		this.ingredientsTab = (ImageView) findViewById(R.id.btn_recipes_ingredients);
		this.processTab = (ImageView) findViewById(R.id.btn_recipes_process);
		this.detailTab = (ImageView) findViewById(R.id.btn_recipes_detail);
		this.settingsButton = (ImageView) findViewById(R.id.settings);
		this.descView = (Museo) findViewById(R.id.recipes_desc);
		this.titleView = (Museo) findViewById(R.id.recipes_title);
		this.servingView = (Museo) findViewById(R.id.recipes_serving);
		this.cookTimeView = (Museo) findViewById(R.id.txt_cook_time);
		this.headView = (Museo) findViewById(R.id.head);
		this.pageView = (Museo) findViewById(R.id.page);
		this.detailLayout = (LinearLayout) findViewById(R.id.layout_recipes_detail);
		this.ingredientsLayout = (LinearLayout) findViewById(R.id.layout_recipes_ingredients);
		this.processLayout = (LinearLayout) findViewById(R.id.layout_recipes_process);	
		this.tabMenuLayout = (LinearLayout) findViewById(R.id.tab_menu_detail);	
		this.headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
		this.mainLayout = (LinearLayout) findViewById(R.id.layout_main);
		
		this.intent = getIntent();
		position = intent.getIntExtra("position", 0);	
		// INVISIBLE keeps the head view's space in the layout while hidden.
		this.bannerLayout.setVisibility(View.GONE);
		this.headView.setVisibility(View.INVISIBLE);
		
		showDetailTab();
		this.detailTab.setOnClickListener(new SearchSummaryClick(this));
		this.ingredientsTab.setOnClickListener(new SearchIngredientsClick(this));
		this.processTab.setOnClickListener(new SearchStepsClick(this));
		this.prevButton.setOnClickListener(new SearchPreviousClick(this));
		this.nextButton.setOnClickListener(new SearchNextClick(this));
		this.shopListButton.setOnClickListener(new SearchSaveShoppingClick(this));
		this.shareButton.setOnClickListener(new SearchShareClick(this));
		this.emailButton.setOnClickListener(new SearchShareEmailClick(this));
		// Network state is checked only once, at creation, so the share button stays hidden even
		// if a connection appears later.
		if (!Utils.isNetworkAvailable(this)) this.shareButton.setVisibility(View.GONE);

		this.settingsButton.setOnClickListener(new NavSettingsListener(this));
    }
    
    // Set background
	private void applyBackground(int orientation) {    	   	
    	
    	// Landscape selects the land drawables; any other orientation value, including undefined,
    	// falls back to the portrait ones.
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		headerLayout.setBackgroundResource(R.drawable.bg_header_land);
        	mainLayout.setBackgroundResource(R.drawable.background_land);
    	}
    	else {
    		headerLayout.setBackgroundResource(R.drawable.bg_header_port);
    		mainLayout.setBackgroundResource(R.drawable.background_port);
    	}
    }

	// Set recipe detail
    private void openItem(final Book book) {
    	// The type is compared as the string "1"; every other value is treated as a tip. The
    	// analytics screen name is built from the loaded name or title after the item is drawn.
    	if (book.type.equals("1")) {
    		final Recipe recipe = loadRecipe(book);
    		showRecipe(recipe);
    		Analytics.getInstance().trackScreen(this, "Detail_search_resep/"+recipe.name);
    	} else {
    		final TipsItem tip = loadTip(book.title);
    		showTip(tip);
    		Analytics.getInstance().trackScreen(this, "Detail_search_tips/"+tip.title);
    	}
    }
    
    // Load recipe detail
    final Recipe loadRecipe(final Book book) {
		final Recipe recipe = new Recipe();
		
		try {
			final String whereClause = "id=?";
			final String[] whereArgs = { String.valueOf(book.id) };
			final String[] fields = { "id_book", "id", "name", "cook_time", "image", "article", "serving", "season", "course", "cuisine", "permalink", "ingredient_keywords", "mode" };
			final Cursor recipesCursor = this.database.query("RECIPES_SAVED", fields, whereClause, whereArgs, null, null, null);
			
			if (recipesCursor.moveToFirst())
			{				
				recipe.bookId = recipesCursor.getString(0);
				recipe.id = recipesCursor.getString(1);
				recipe.name = recipesCursor.getString(2);
				recipe.cookTime = recipesCursor.getString(3);
				recipe.image = recipesCursor.getString(4);
				recipe.article = recipesCursor.getString(5);
				recipe.serving = recipesCursor.getString(6);				
				recipe.season = recipesCursor.getString(7);
				recipe.course = recipesCursor.getString(8);
				recipe.cuisine = recipesCursor.getString(9);
				recipe.permalink = recipesCursor.getString(10);
				recipe.ingredientKeywords = recipesCursor.getString(11);
				recipe.mode = recipesCursor.getString(12);
				
				// The favorite and shopping flags come from separate saved rows with modes "7" and
				// "8", not from the row just read.
				if (isSaved("7", recipe.id, this.database)) recipe.isFavorite = true;
				if (isSaved("8", recipe.id, this.database)) recipe.isInShoppingList = true;
				
				final String[] ingredientsFields = { "text", "ads_img", "ads_url", "keyword" };
				final String whereClauseIngredients = "id_book=? and id_recipes=? and mode=?";
				final String[] whereArgsIngredients = { String.valueOf(recipe.bookId), String.valueOf(recipe.id), String.valueOf(recipe.mode) };
				final Cursor ingredientsCursor = this.database.query("RECIPES_INGREDIENTS", ingredientsFields, whereClauseIngredients, whereArgsIngredients, null, null, null);
				
				if (ingredientsCursor.moveToFirst())
				{
					// The loop is bounded by getCount and advances the cursor after each read. For
					// 3 rows it reads rows 0, 1 and 2 and leaves the cursor past the end.
					for (int i = 0; i < ingredientsCursor.getCount(); i++)
					{
						final Ingredient ingredient = new Ingredient();
						ingredient.text = ingredientsCursor.getString(0);
						ingredient.adsImage = ingredientsCursor.getString(1);
						ingredient.adsUrl = ingredientsCursor.getString(2);
						ingredient.keyword = ingredientsCursor.getString(3);
						recipe.ingredients.add(ingredient);
						ingredientsCursor.moveToNext();
					}
					
				}
				
				ingredientsCursor.close();
				
				final String[] directionsFields = { "text" };
				// Reuses the ingredient where clause and arguments, so directions follow the same
				// book, recipe and mode.
				final Cursor directionsCursor = this.database.query("DIRECTION", directionsFields, whereClauseIngredients, whereArgsIngredients, null, null, null);
				
				if (directionsCursor.moveToFirst())
				{
					for (int i = 0; i < directionsCursor.getCount(); i++)
					{
						recipe.directions.add(directionsCursor.getString(0));
						directionsCursor.moveToNext();
					}
					
				}
				
				directionsCursor.close();
				recipesCursor.moveToNext();
			}
			recipesCursor.close();
		} catch (Exception e) {	}
		
		return recipe;
	}
    
    // Load chef tips detail
    TipsItem loadTip(String title) {
    	TipsItem item = new TipsItem();
    	try {    		
    		String newText = title.replaceAll("'", "''");
    		String[] fields = { "downloaded", "title", "description", "url", "date", "img" };
    		Cursor c = this.database.query("TIPS", fields, "mode='15' and title='" + newText+ "'", null, null, null, null);
    		if (c.moveToFirst()) {
    			item.downloaded = (c.getInt(0)==1) ? true : false;
    			item.title = c.getString(1);
    			item.description = c.isNull(2) ? null : c.getString(2).trim();
    			item.url = c.getString(3);
    			item.date = c.getString(4);
    			item.image = c.getString(5);
    		}
    		c.close();
    		
    	} catch (Exception e) {	}
    	return item;    	
    }
        
    // Set recipe on screen
    private void showRecipe(Recipe item) {
    	this.ingredientsTable.removeAllViews();
    	this.directionsTable.removeAllViews();
    	this.tabMenuLayout.setVisibility(View.VISIBLE);
    	this.favoriteButton.setVisibility(View.GONE);
    	this.pageView.setText(this.displayIndex + "/" + this.totalCount);
    	
    	if (item != null) {            
            if (item.name != null) this.titleView.setText(Utils.unescapeHtml(item.name));
            else this.titleView.setText("");
            
            if (item.article != null) this.descView.setText(Utils.unescapeHtml(item.article));
			else this.descView.setText("");
            
            this.servingView.setVisibility(View.VISIBLE);
            // An empty or missing serving clears the label instead of showing "Jumlah porsi : "
            // with nothing after it.
            if (item.serving!=null && !item.serving.equals("")) {
            	this.servingView.setText("Jumlah porsi : " + item.serving);
            } else {
            	this.servingView.setText("");
            }
            
            
            recipeImage.setTag(item.image);
            Splash.imageLoader.display(item.image, recipeImage, false);
            
            for (int i = 0 ; i < item.ingredients.size() ; i++) {
            	Ingredient ingredient = (Ingredient) item.ingredients.get(i);
            	View view = this.inflater.inflate(R.layout.ingredient_item, null);
            	Museo titleView = (Museo) view.findViewById(R.id.txt_ingredients);
            	ImageView cluster = (ImageView) view.findViewById(R.id.img_ads);
            	
            	if (ingredient.text!=null) titleView.setText(Utils.unescapeHtml(ingredient.text));
            	
            	// Only ingredients with an ad image get a click handler, built with their ad URL;
            	// the others have the ad view hidden.
            	if (ingredient.adsImage!=null && !ingredient.adsImage.equals("")) {
            		cluster.setOnClickListener(new onClickAds(DetailRecipesSearch.this, ingredient.adsUrl));
            		cluster.setTag(ingredient.adsImage);
    				Splash.imageLoader.display(ingredient.adsImage, cluster, true);
            	} else {
            		cluster.setVisibility(View.GONE);
            	}
            	this.ingredientsTable.addView(view);
            }            
            
            for (int i = 0; i < item.directions.size(); i++) {
            	String directionItem = (String) item.directions.get(i);
            	View view = this.inflater.inflate(R.layout.direction_item, null);
            	Museo titleView = (Museo) view.findViewById(R.id.txt_direction);
            	Museo number = (Museo) view.findViewById(R.id.number);
    			
            	if (directionItem != null)
    			{
            		// i + 1 is added as a number before the string is joined, so the first step
            		// reads "1. ". A null direction leaves an unnumbered empty row.
            		number.setText(i + 1 + ". ");
    				titleView.setText(Utils.unescapeHtml(directionItem));
    			}
    			directionsTable.addView(view);
            }
            
            if (item.cookTime != null && !item.cookTime.equals("")) {
            	this.cookTimeView.setText(item.cookTime);
            	this.cookTimeView.setVisibility(View.VISIBLE);
            } else {
            	this.cookTimeView.setVisibility(View.GONE);
            }
            
            this.shopListButton.setVisibility(View.VISIBLE);
            
            // A recipe already in the shopping list shows save_shop_on and ignores taps and focus;
            // otherwise the button is active with its selector image.
            if (item.isInShoppingList) {
    			// Set disabled
    			this.shopListButton.setFocusable(false);
            	this.shopListButton.setClickable(false);
            	this.shopListButton.setImageResource(R.drawable.save_shop_on);
    		} else {
    			// Set active
    			this.shopListButton.setFocusable(true);
            	this.shopListButton.setClickable(true);
            	this.shopListButton.setImageResource(R.drawable.trolly_selector);
    		}
    	}
    }
    
    // Set chef tips on screen
    private void showTip(TipsItem item) {
    	this.ingredientsTable.removeAllViews();
    	this.directionsTable.removeAllViews();
    	this.tabMenuLayout.setVisibility(View.GONE);
    	this.favoriteButton.setVisibility(View.GONE);
    	this.pageView.setText(this.displayIndex + "/" + this.totalCount);
    	
    	if (item != null) {            
            if (item.title != null) this.titleView.setText(Utils.unescapeHtml(item.title));
            else this.titleView.setText("");
            
            if (item.description != null) this.descView.setText(Utils.unescapeHtml(item.description));
			else this.descView.setText("");
            
            this.servingView.setVisibility(View.GONE);
                        
            recipeImage.setTag(item.image);
            Splash.imageLoader.display(item.image, recipeImage, false);
            this.cookTimeView.setVisibility(View.GONE);
            this.shopListButton.setVisibility(View.GONE);
    	}
    }
    
    private void checkList() {        
    	if (ListCollection.items.size()==0) {
    		// finish() only asks to close, and onCreate goes on: bounds 0..-1 hold no position.
    		this.lastIndex = -1;
    		// For a list of 4 items the bounds become 0..3 and totalCount 4. These are a snapshot,
    		// and later changes to the list size are not picked up.
    		closeScreen();
    	} else {
    		this.totalCount = ListCollection.items.size();
           	this.lastIndex = ListCollection.items.size()-1;
           	this.firstIndex = 0;
    	}
    }
    
    /**
     * Adds one step row keyed by mode, book and recipe; insertOrThrow raises on a failed insert,
     * and saveRecipe's catch turns that into a failure message.
     */
    private void insertDirection(String mode, String text, SQLiteDatabase db, String table, String book, String recipe){
		ContentValues val 	= new ContentValues();
		val.put("mode", mode);
		val.put("id_book", book);
		val.put("id_recipes", recipe);
		val.put("text", text);
	
		db.insertOrThrow(table, null, val);
	}
    
    private void insertIngredient(String mode, Ingredient ingredient, SQLiteDatabase db, String table, String book, String recipe){
		ContentValues values = new ContentValues();
		values.put("mode", mode);
		values.put("id_book", book);
		values.put("id_recipes", recipe);
		values.put("text", ingredient.text);
		values.put("ads_img", ingredient.adsImage);
		values.put("ads_url", ingredient.adsUrl);
		values.put("keyword", ingredient.keyword);
	
		db.insertOrThrow(table, null, values);
	}
    
    /**
     * Writes the recipe row, then one row per ingredient and direction, all under the given mode.
     * The inserts are separate calls, so a failure part way leaves the rows already written. Mode
     * "7" sets the favorite messages and any other mode the shopping ones. The outcome is kept in
     * saveMessage, not returned.
     */
    void saveRecipe(String mode, SQLiteDatabase db, Recipe recipe) {
    	try {
    		
    		ContentValues values = new ContentValues();
    		
    		values.put("mode", mode);
    		values.put("id_book", recipe.bookId);
    		values.put("id", recipe.id);
    		values.put("name", recipe.name);
    		values.put("permalink", recipe.permalink);
    		values.put("cook_time", recipe.cookTime);
    		values.put("serving", recipe.serving);
    		values.put("ingredient_keywords", recipe.ingredientKeywords);
    		values.put("season", recipe.season);
    		values.put("cuisine", recipe.cuisine);
    		values.put("course", recipe.course);
    		values.put("image", recipe.image);
    		values.put("article", recipe.article);
    		
    		db.insertOrThrow("RECIPES_SAVED", null, values);
    		
    		for (int i = 0; i < recipe.ingredients.size(); i ++) insertIngredient(mode, (Ingredient) recipe.ingredients.get(i), db, "RECIPES_INGREDIENTS", recipe.bookId, recipe.id);
    		for (int i = 0; i < recipe.directions.size(); i ++) insertDirection(mode, (String) recipe.directions.get(i), db, "DIRECTION", recipe.bookId, recipe.id);
    		
    		 if (mode.equals("7")) this.saveMessage = R.string.save_fav_success;
    		 else this.saveMessage = R.string.save_shop_success;
        } catch (Exception e) {    
        	if (mode.equals("7")) this.saveMessage = R.string.save_fav_failed;
   		 	else this.saveMessage = R.string.save_shop_failed;
       	}
	}
    
    /**
     * True when at least one RECIPES_SAVED row has the given mode and id.
     */
    boolean isSaved(String mode, String id, SQLiteDatabase db) {
    	boolean exist = false;
    	String[] fields = { "id" };
		Cursor c = db.query("RECIPES_SAVED", fields, "mode=? and id=?", new String[] { String.valueOf(mode), String.valueOf(id) }, null, null, null);
		if (c.moveToFirst()) exist = true;
		c.close();
		return exist;
	}
    
	/**
	 * Position is incremented first and then wrapped: with lastIndex 3, position 3 becomes 4,
	 * wraps to 0, and the page reads "1/4". The view scrolls to the top and returns to the summary
	 * tab for the new item.
	 */
	final void showNext() {
		
		if (++this.position > this.lastIndex) this.position = this.firstIndex;
		this.displayIndex = this.position+1;
		this.scrollView.fullScroll(ScrollView.FOCUS_UP);
		openItem((Book) ListCollection.items.get(this.position));
		showDetailTab();
	}
	
	/**
	 * Mirror of showNext: position 0 becomes -1, below firstIndex, and wraps to lastIndex.
	 */
	final void showPrevious() {
		
		if (--this.position < this.firstIndex) this.position = this.lastIndex;
		this.displayIndex = this.position+1;
		this.scrollView.fullScroll(ScrollView.FOCUS_UP);
		openItem((Book) ListCollection.items.get(this.position));
		showDetailTab();
	}	
	
	/**
	 * Exactly one of the three content layouts is left visible. Its tab gets the "on" image and
	 * ignores taps, and the other two are reset to their selector images and made clickable. The
	 * two methods below follow the same pattern for the other tabs.
	 */
	final void showDetailTab() {
		this.detailLayout.setVisibility(View.VISIBLE);
		
		// Set disabled
		this.detailTab.setFocusable(false);
    	this.detailTab.setClickable(false);
    	this.detailTab.setImageResource(R.drawable.tab_ringkasan_on);
    	
    	// Set active
    	this.ingredientsLayout.setVisibility(View.GONE);
		this.ingredientsTab.setFocusable(true);
    	this.ingredientsTab.setClickable(true);
    	this.ingredientsTab.setImageResource(R.drawable.ingredients_selector);
    	
    	// Set active
		this.processLayout.setVisibility(View.GONE);
		this.processTab.setFocusable(true);
    	this.processTab.setClickable(true);
    	this.processTab.setImageResource(R.drawable.directions_selector);
	}
	
	final void showIngredientsTab() {
				
		// Set active
		this.detailLayout.setVisibility(View.GONE);
		this.detailTab.setFocusable(true);
    	this.detailTab.setClickable(true);
    	this.detailTab.setImageResource(R.drawable.detail_selector);
    	
    	// Set disabled    	
		this.ingredientsLayout.setVisibility(View.VISIBLE);
		this.ingredientsTab.setFocusable(false);
    	this.ingredientsTab.setClickable(false);
    	this.ingredientsTab.setImageResource(R.drawable.tab_bahan_on);   	
    	
    	// Set active
		this.processLayout.setVisibility(View.GONE);
		this.processTab.setFocusable(true);
    	this.processTab.setClickable(true);
    	this.processTab.setImageResource(R.drawable.directions_selector);		
	}
	
	final void showDirectionsTab() {
		
		// Set active
		this.detailLayout.setVisibility(View.GONE);
		this.detailTab.setFocusable(true);
    	this.detailTab.setClickable(true);
    	this.detailTab.setImageResource(R.drawable.detail_selector);
    	
    	// Set active
		this.ingredientsLayout.setVisibility(View.GONE);
		this.ingredientsTab.setFocusable(true);
    	this.ingredientsTab.setClickable(true);
    	this.ingredientsTab.setImageResource(R.drawable.ingredients_selector);
    	
		// Set disabled
		this.processLayout.setVisibility(View.VISIBLE);
		this.processTab.setFocusable(false);
    	this.processTab.setClickable(false);
    	this.processTab.setImageResource(R.drawable.tab_langkah_on);		
	}
	
	/**
	 * Android calls this only for configuration changes the activity declares it handles; the
	 * background is then swapped without recreating the screen.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {  
	    super.onConfigurationChanged(newConfig);  
	    applyBackground(newConfig.orientation);
	}
	
	/**
	 * requestWindowFeature must come before setContentView, and initViews before checkList, which
	 * needs the list it ensures. displayIndex is set before openItem so the page label is correct.
	 * The range check skips openItem when position falls outside the bounds, for example an empty
	 * list (bounds 0..-1) or a position of 7 with 5 items; the screen then keeps its layout's
	 * initial content.
	 */
	@Override
    protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.detail_recipes);
        initViews();
       	checkList();
       	
        displayIndex = this.position+1;
        
       	if (this.position>=firstIndex && this.position<=lastIndex) openItem((Book) ListCollection.items.get(this.position));  
       	
       	applyBackground(getResources().getConfiguration().orientation);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode==KeyEvent.KEYCODE_BACK) { 
        	closeScreen();
        	return true; 
        }
        return super.onKeyDown(keyCode, event);
    }
	
	private void closeScreen() {
       finish();
	}
	          
	@Override
	protected void onStart () { super.onStart(); }
}
