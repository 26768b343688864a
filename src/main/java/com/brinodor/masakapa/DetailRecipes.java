/*
 * Shows recipes one at a time, with previous and next buttons that wrap around the list and three
 * tabs for summary, ingredients and steps. The mode extra picks the source: "12" reuses
 * Splash.recipeList and fetches unloaded detail through ApiRequester, answered by a broadcast;
 * "search_online" reuses ListSearchOnline.searchResults; other modes read RECIPES_SAVED with its
 * RECIPES_INGREDIENTS and DIRECTION rows from the local database. onCreate must run initViews
 * first, since loading, display and navigation use the views and extras it reads. The back key and
 * an empty cached list both go through goBack, which reopens the calling screen and finishes this
 * one.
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
import android.graphics.Color;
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
import com.brinodor.model.AdInfo;
import com.brinodor.model.Ingredient;
import com.brinodor.model.Recipe;
import com.brinodor.util.Analytics;
import com.brinodor.util.Utils;

import java.util.ArrayList;

public class DetailRecipes extends Activity{
	
	private ImageView btnShareRecipes;
	
	private ImageView btnEmailRecipes;
	
	private ImageView btnRecipeSettings;
	
	/**
	 * Search paging values received from ListSearchOnline and handed back to it unchanged by
	 * goBack.
	 */
	private int totalPage;
	private int prevPage;
	private String prevMode;
	
	private String idBook;
	/**
	 * Recipe objects being paged through; for modes "12" and "search_online" this is the shared
	 * cached list itself, not a copy.
	 */
	ArrayList recipes;
	/**
	 * Index in recipes of the recipe on screen, starting from the position extra.
	 */
	int position;
	     
	/**
	 * Grid position sent by the caller, returned to GridRecipes by goBack instead of the current
	 * position.
	 */
	private int lastPosition;
	
	/**
	 * totalItems is the list size shown as the page total; displayPage is position plus one;
	 * firstIndex and lastIndex bound the wraparound and stay 0 until a load sets them.
	 */
	private int totalItems;
	private int displayPage;
	private int firstIndex;
	private int lastIndex;
	
	private String keyword;
	private String name;
	private String image;
	
	private TableLayout ingredientsTable;
	private TableLayout directionsTable;
	private TableLayout bannerTable;
	private TableLayout banner1Table;
	private Museo descText;
	private Museo pageText;
	private Museo titleText;
	private Museo servingText;
	private Museo cookTimeText;
	private Museo headText;
	
	private AdInfo adManager;
	
	private ImageView prevButton;
	private ImageView nextButton;
	
	private LayoutInflater layoutInflater;
	
	private LinearLayout detailLayout;
	private LinearLayout ingredientsLayout;
	private LinearLayout processLayout;
	
	private RelativeLayout headerLayout;
	private LinearLayout mainLayout;
	
	private ImageView detailTabButton;
	private ImageView ingredientsTabButton;
	private ImageView processTabButton;
	
	private ImageView recipeImage;
	private ScrollView mainScroll;
	
	/**
	 * Message resource chosen by saveRecipe for the outcome of a save; it starts as the
	 * not-connected message.
	 */
	int toastMessage = R.string.not_connected;
	/**
	 * Registered for action "2" by requestDetail and removed by stopDownloadReceiver.
	 */
	private BroadcastReceiver resultReceiver = new RecipeResponseReceiver(this);
	
	ProgressDialog progressDialog;
	
	String mode;
	private boolean reverse;
	/**
	 * Prefix for the analytics screen name, chosen in onCreate from the mode; each shown recipe
	 * appends "/" and its name.
	 */
	String screenName = "";
	
	ImageView favoriteButton;
	ImageView shopListButton;
	Runnable pendingTask = new DetailRecipesToastRunnable(this);
	
	/**
	 * Finds every view, reads the intent extras into fields, shows the summary tab and attaches
	 * the click listeners; all of these must be in place before any load or display runs.
	 */
	private void initViews(){
		
		// Image loading starts here with an empty memory cache and no queued requests from earlier
		// screens.
		Splash.initImageLoader(this);
		Splash.imageLoader.clearMemoryCache();
		Splash.imageLoader.clearQueue();
		
		recipes = new ArrayList(); 
		layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		adManager = new AdInfo(this);
		mainScroll = (ScrollView)findViewById(R.id.main_scroll);
		ingredientsTable = (TableLayout)findViewById(R.id.tab_ingredients);
		directionsTable = (TableLayout)findViewById(R.id.tab_directions);
		bannerTable = (TableLayout)findViewById(R.id.banner);
		banner1Table = (TableLayout)findViewById(R.id.banner_1);
		recipeImage = (ImageView)findViewById(R.id.recipes_img);
		prevButton = (ImageView)findViewById(R.id.prev);
		nextButton = (ImageView)findViewById(R.id.next);
		favoriteButton = (ImageView)findViewById(R.id.recipes_favorite);
		btnShareRecipes = (ImageView)findViewById(R.id.share);
		btnEmailRecipes = (ImageView)findViewById(R.id.email);
		shopListButton = (ImageView)findViewById(R.id.recipes_shop_list);
		ingredientsTabButton = (ImageView)findViewById(R.id.btn_recipes_ingredients);
		processTabButton = (ImageView)findViewById(R.id.btn_recipes_process);
		detailTabButton = (ImageView)findViewById(R.id.btn_recipes_detail);
		btnRecipeSettings = (ImageView)findViewById(R.id.settings);
		descText = (Museo)findViewById(R.id.recipes_desc);
		titleText = (Museo)findViewById(R.id.recipes_title);
		servingText = (Museo)findViewById(R.id.recipes_serving);
		cookTimeText = (Museo)findViewById(R.id.txt_cook_time);
		headText = (Museo)findViewById(R.id.head);
		pageText = (Museo)findViewById(R.id.page);
		detailLayout = (LinearLayout)findViewById(R.id.layout_recipes_detail);
		ingredientsLayout = (LinearLayout)findViewById(R.id.layout_recipes_ingredients);
		processLayout = (LinearLayout)findViewById(R.id.layout_recipes_process);
		headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
		mainLayout = (LinearLayout) findViewById(R.id.layout_main);
		
		Intent intent = getIntent();
		mode = intent.getStringExtra("mode");
		idBook = intent.getStringExtra("id_book");
		position = intent.getIntExtra("position", 0);
		lastPosition = intent.getIntExtra("last_position", 0);
		name = intent.getStringExtra("name");
		image = intent.getStringExtra("image");
		reverse = intent.getBooleanExtra("reverse", false);
		
		keyword = intent.getStringExtra("keyword");
		prevPage = intent.getIntExtra("prev_page", 1);
		totalPage = intent.getIntExtra("total_page", 1);
		prevMode = intent.getStringExtra("mode_prev");
		
		// The mode extra is required: a missing one makes equals throw here. Mode "7" hides the
		// favorite button and the header, though the header text is still set.
		if (mode.equals("7")){
			favoriteButton.setVisibility(View.GONE);
			headText.setVisibility(View.INVISIBLE);
		}
		headText.setText(name);
		
		showDetailTab();
		
		detailTabButton.setOnClickListener(new RecipeSummaryClick(this));
		ingredientsTabButton.setOnClickListener(new RecipeIngredientsClick(this));
		processTabButton.setOnClickListener(new RecipeStepsClick(this));
		prevButton.setOnClickListener(new RecipePreviousClick(this));
		nextButton.setOnClickListener(new RecipeNextClick(this));
		favoriteButton.setOnClickListener(new SaveFavoriteClick(this));
		shopListButton.setOnClickListener(new SaveShoppingListClick(this));
		btnShareRecipes.setOnClickListener(new RecipeShareClick(this));
		btnEmailRecipes.setOnClickListener(new ShareRecipeClickListener(this));
		// The network is checked once here; the share button stays hidden for the whole visit if
		// the device was offline at start.
		if (!Utils.isNetworkAvailable(this)) {
			btnShareRecipes.setVisibility(View.GONE);
		}
		btnRecipeSettings.setOnClickListener(new NavSettingsListener(this));
	}
	
	/**
	 * Landscape gets the landscape drawables; portrait and any other orientation value get the
	 * portrait ones.
	 */
	private void applyBackground(int orientation){
		if (orientation == Configuration.ORIENTATION_LANDSCAPE){
			headerLayout.setBackgroundResource(R.drawable.bg_header_land);
			mainLayout.setBackgroundResource(R.drawable.background_land);
		}
		else {
			headerLayout.setBackgroundResource(R.drawable.bg_header_port);
			mainLayout.setBackgroundResource(R.drawable.background_port);
		}
	}
	
	/**
	 * Fills the screen from one recipe and rebuilds its ingredient and direction rows. The page
	 * counter updates even for a null recipe, which empties both tables and leaves the texts and
	 * image as they were.
	 */
	void showRecipe(Recipe recipe){
		// Clearing first keeps rows of the previously shown recipe from piling up under this one.
		directionsTable.removeAllViews();
		ingredientsTable.removeAllViews();
		
		// For example, position 2 in a list of 5 gives displayPage 3 and shows "3/5".
		pageText.setText(displayPage + "/" + totalItems);
		
		if (recipe != null){
			Analytics.getInstance().trackScreen(this, screenName + "/" + recipe.name);
			
			if (recipe.name != null){
				titleText.setText(Utils.unescapeHtml(recipe.name));
			}
			else {
				titleText.setText("");
			}
			
			if (recipe.article != null){
				descText.setText(Utils.unescapeHtml(recipe.article));
			}
			else {
				descText.setText("");
			}
			
			if (recipe.serving != null && !recipe.serving.equals("")){
				servingText.setText("Jumlah porsi : " + recipe.serving);
			}
			else {
				servingText.setText("");
			}
			
			// The tag holds the URL being loaded into this view, set before the loader is called.
			recipeImage.setTag(recipe.image);
			Splash.imageLoader.display(recipe.image, recipeImage, false);
			
			for (int i=0; i<recipe.ingredients.size(); i++){
				Ingredient ingredient = (Ingredient) recipe.ingredients.get(i);
				
				View ingredientView = layoutInflater.inflate(R.layout.ingredient_item, null);
				
				Museo textView = (Museo)ingredientView.findViewById(R.id.txt_ingredients);
				ImageView adsView = (ImageView)ingredientView.findViewById(R.id.img_ads);
				
				if (ingredient.text != null){
					textView.setText(Utils.unescapeHtml(ingredient.text));
				}
				
				// An ingredient without an ad image gets its ad view hidden; with one, clicking it
				// opens onClickAds with the ingredient's ad URL.
				if (ingredient.adsImage != null && !ingredient.adsImage.equals("")){
					adsView.setOnClickListener(new onClickAds(this, ingredient.adsUrl));
					
					adsView.setTag(ingredient.adsImage);
					Splash.imageLoader.display(ingredient.adsImage, adsView, true);
				}
				else {
					adsView.setVisibility(View.GONE);
				}
				
				ingredientsTable.addView(ingredientView);
			}
			
			for (int i=0; i<recipe.directions.size(); i++){
				String text = (String) recipe.directions.get(i);
				
				View directionView = layoutInflater.inflate(R.layout.direction_item, null);
				
				Museo textView = (Museo)directionView.findViewById(R.id.txt_direction);
				Museo numberView = (Museo)directionView.findViewById(R.id.number);
				
				if (text != null){
					// Steps are numbered from one: index 0 shows "1. ". A null step still adds a
					// row, with no number and no text.
					numberView.setText((i+1) + ". ");
					textView.setText(Utils.unescapeHtml(text));
				}
				
				directionsTable.addView(directionView);
			}
			
			if (recipe.cookTime != null && !recipe.cookTime.equals("")){
				cookTimeText.setVisibility(View.VISIBLE);
				cookTimeText.setText(recipe.cookTime);
			}
			else {
				cookTimeText.setVisibility(View.GONE);
			}
			
			// A recipe already in favorites gets a non-clickable button showing the saved image;
			// otherwise the button is live with its selector. The shopping-list button below
			// follows the same rule.
			if (recipe.isFavorite){
				favoriteButton.setFocusable(false);
				favoriteButton.setClickable(false);
				favoriteButton.setImageResource(R.drawable.save_favorite_on);
			}
			else {
				favoriteButton.setFocusable(true);
				favoriteButton.setClickable(true);
				favoriteButton.setImageResource(R.drawable.star_selector);
			}
			
			if (recipe.isInShoppingList){
				shopListButton.setFocusable(false);
				shopListButton.setClickable(false);
				shopListButton.setImageResource(R.drawable.save_shop_on);
			}
			else {
				shopListButton.setFocusable(true);
				shopListButton.setClickable(true);
				shopListButton.setImageResource(R.drawable.trolly_selector);
			}
		}
	}
	
	/**
	 * The receiver is registered before the request is sent so the "2" broadcast answering it is
	 * caught; the recipe id goes to ApiRequester as the index for page "12".
	 */
	private void requestDetail(String index){
		registerReceiver(resultReceiver, new IntentFilter("2"));
		new ApiRequester(this, "2").requestPage("12", 0, index, false);
	}
	
	/**
	 * Inserts the recipe and its ingredient and direction rows, each tagged with mode. Nothing is
	 * updated or deleted here. Any exception, a failed insert included, selects the failure
	 * message, and rows inserted before it stay in the database.
	 */
	void saveRecipe(String mode, SQLiteDatabase db, Recipe recipe){
		try {
			ContentValues recipeData = new ContentValues();
        	recipeData.put("mode", mode);
        	recipeData.put("id_book", recipe.bookId);
        	recipeData.put("id", recipe.id);
        	recipeData.put("name", recipe.name);
			recipeData.put("permalink", recipe.permalink);
			recipeData.put("cook_time", recipe.cookTime);
			recipeData.put("serving", recipe.serving);
			recipeData.put("ingredient_keywords", recipe.ingredientKeywords);
			recipeData.put("season", recipe.season);
			recipeData.put("cuisine", recipe.cuisine);
			recipeData.put("course", recipe.course);
        	recipeData.put("image", recipe.image);
        	recipeData.put("article", recipe.article);
    	    
    	    // Throws on failure, which skips the child rows and lands in the catch below.
    	    db.insertOrThrow("RECIPES_SAVED", null, recipeData);
    	    
    	    for (int j=0; j<recipe.ingredients.size(); j++){ //store ingredients
        		Ingredient ingredient = (Ingredient) recipe.ingredients.get(j);
        		
        		insertIngredient(mode, ingredient, db, "RECIPES_INGREDIENTS", 
        				recipe.bookId, recipe.id);
        	}
    	    
    	    for (int j=0; j<recipe.directions.size(); j++){ //store directions
        		String text = (String) recipe.directions.get(j);
        		
        		insertDirection(mode, text, db, "DIRECTION",
        				recipe.bookId, recipe.id);
        	}
    	    
    	    // Mode "7" reports favorite messages; any other mode reports shopping-list messages.
    	    if (mode.equals("7")){
    	    	toastMessage = R.string.save_fav_success;
    	    }
    	    else {
    	    	toastMessage = R.string.save_shop_success;
    	    }
		}
		catch (Exception e){
			if (mode.equals("7")){
    	    	toastMessage = R.string.save_fav_failed;
    	    }
    	    else {
    	    	toastMessage = R.string.save_shop_failed;
    	    }
		}
	}
	
	/**
	 * Writes one ingredient row linked to its recipe by book id, recipe id and mode, the same
	 * columns loadRecipes filters on; insertOrThrow passes any failure up to saveRecipe.
	 */
	private void insertIngredient(String mode, Ingredient ingredient,
    		SQLiteDatabase db, String table, String idBook, String idRecipes){
		ContentValues recipesIngredientsData = new ContentValues();
		recipesIngredientsData.put("mode", mode);
		recipesIngredientsData.put("id_book", idBook);
		recipesIngredientsData.put("id_recipes", idRecipes);
		recipesIngredientsData.put("text", ingredient.text);
		recipesIngredientsData.put("ads_img", ingredient.adsImage);
		recipesIngredientsData.put("ads_url", ingredient.adsUrl);
		recipesIngredientsData.put("keyword", ingredient.keyword);
		
		db.insertOrThrow(table, null, recipesIngredientsData);
    }
    
    /**
     * Writes one direction step's text with the same book, recipe and mode linkage as
     * insertIngredient.
     */
    private void insertDirection(String mode, String text, 
    		SQLiteDatabase db, String table, String idBook, String idRecipes){
		ContentValues directionsData = new ContentValues();
		directionsData.put("mode", mode);
		directionsData.put("id_book", idBook);
		directionsData.put("id_recipes", idRecipes);
		directionsData.put("text", text);
		
		db.insertOrThrow(table, null, directionsData);
    }
	
	/**
	 * Builds recipes from the database, reading each recipe row with its ingredients and
	 * directions and marking favorite and shopping-list membership. isReverse walks the rows from
	 * last to first, so the list comes out reversed. Any exception is swallowed: the list keeps
	 * what was read, and totalItems, firstIndex and lastIndex keep their earlier values.
	 */
	private void loadRecipes(boolean isReverse){
		try {
			Splash.initDatabase(this);
			SQLiteDatabase readable = Splash.database.getReadableDatabase();
			
			// By default this takes collection rows (mode "1") of this book. Modes "7" and "10"
			// instead take every row of that mode from any book. modeIndex carries the chosen mode
			// into the child queries.
			String where = "id_book=? and mode=?";
			String[] whereArgs = new String[] {String.valueOf(idBook), "1"};
			String modeIndex = "1";
			if (mode.equals("7")){
				where = "mode=?";
				whereArgs = new String[] {"7"};
				modeIndex = "7";
			}
			else if (mode.equals("10")){
				where = "mode=?";
				whereArgs = new String[] {"10"};
				modeIndex = "10";
			}
			
			Cursor recipeCursor = readable.query("RECIPES_SAVED",
				    new String[] {"id_book", "id", "name", "cook_time", "image", 
    			    "article", "serving", "season", "course", "cuisine", 
    			    "permalink", "ingredient_keywords"},
			    where,        // the sql where clause
			    whereArgs,    // the selection arguments
			    null,         // don't group the rows
			    null,         // don't filter by row groups
			    null          // The sort order
			);
			
			
			// The cursor is placed at the start of the walk; with no matching rows neither move
			// succeeds and the list stays empty.
			if ((!isReverse && recipeCursor.moveToFirst())
					|| (isReverse && recipeCursor.moveToLast())){
				for (int i=0; i<recipeCursor.getCount(); i++){
					Recipe recipe = new Recipe();
					
					recipe.bookId = recipeCursor.getString(0);
	        	    recipe.id = recipeCursor.getString(1);
	        	    recipe.name = recipeCursor.getString(2);
	        	    recipe.cookTime = recipeCursor.getString(3);
	        	    recipe.image = recipeCursor.getString(4);
	        	    recipe.article = recipeCursor.getString(5);
	        	    recipe.serving = recipeCursor.getString(6);
	        	    recipe.season = recipeCursor.getString(7);
	        	    recipe.course = recipeCursor.getString(8);
	        	    recipe.cuisine = recipeCursor.getString(9);
	        	    recipe.permalink = recipeCursor.getString(10);
	        	    recipe.ingredientKeywords = recipeCursor.getString(11);
	        	    
	        	    // Membership is checked by recipe id alone, so a recipe saved under any book
	        	    // counts.
	        	    if (isSaved("7", recipe.id, readable)){
	        	    	recipe.isFavorite = true;
	        	    }
	        	    
	        	    if (isSaved("8", recipe.id, readable)){
	        	    	recipe.isInShoppingList = true;
	        	    }
					
					String[] cols = new String[] { "text", "ads_img", "ads_url", "keyword"};
					String ingredientsWhere = "id_book=? and id_recipes=? and mode=?";
					String[] ingredientsArgs = new String[] {String.valueOf(recipe.bookId),
							String.valueOf(recipe.id), modeIndex};
					// Child rows are filtered by book, recipe and mode, except in mode "7", where
					// the book is dropped to match how the recipes were selected. Mode "10" still
					// filters children by book id.
					if (mode.equals("7")){
						ingredientsWhere = "id_recipes=? and mode=?";
						ingredientsArgs = new String[] {String.valueOf(recipe.id), modeIndex};
					}
					Cursor ingredientsCursor = readable.query("RECIPES_INGREDIENTS", 
							cols, ingredientsWhere, 
							ingredientsArgs, null, null, null);

					if (ingredientsCursor.moveToFirst()) {
						for (int j=0; j<ingredientsCursor.getCount(); j++){
							Ingredient ingredient = new Ingredient();
							ingredient.text = ingredientsCursor.getString(0);
							ingredient.adsImage = ingredientsCursor.getString(1);
							ingredient.adsUrl = ingredientsCursor.getString(2);
							ingredient.keyword = ingredientsCursor.getString(3);
							
							recipe.ingredients.add(ingredient);
							
							ingredientsCursor.moveToNext();
						}
					}
					ingredientsCursor.close();
					
					// Directions use the same filter and arguments as ingredients.
					Cursor directionsCursor = readable.query("DIRECTION", new String[] {"text"}, 
							ingredientsWhere, ingredientsArgs, null, null, null);
					
					if (directionsCursor.moveToFirst()) {
						for (int j=0; j<directionsCursor.getCount(); j++){
							String text = directionsCursor.getString(0);
							
							recipe.directions.add(text);
							
							directionsCursor.moveToNext();
						}
					}
					directionsCursor.close();
	        	    
	        	    recipes.add(recipe);
	        	    
	        	    if (!isReverse){
	        	    	recipeCursor.moveToNext();
	        	    }
	        	    else {
	        	    	recipeCursor.moveToPrevious();
	        	    }
				}
			}

			recipeCursor.close();
			
			// For an empty result, lastIndex becomes -1.
			totalItems = recipes.size();
			lastIndex = recipes.size()-1;
			firstIndex = 0;
		}
		catch (Exception e){
		}
	}
	
	/**
	 * Returns true when RECIPES_SAVED holds any row with this mode and id, whatever its book; this
	 * class passes "7" for favorites and "8" for the shopping list.
	 */
	boolean isSaved(String index, String id, SQLiteDatabase db){
		boolean isSaved = false;
		Cursor cursor = db.query("RECIPES_SAVED", new String[] {"id"}, 
				"mode=? and id=?", 
				new String[] {index, String.valueOf(id)}, null, null, null);
		
		if (cursor.moveToFirst()){
			isSaved = true;
		}
		
		cursor.close();
		
		return isSaved;
	}
	
	/**
	 * Pages through Splash.recipeList itself, so the flags set below change the shared objects,
	 * and they are only ever set to true here. An empty list sends the user back at once;
	 * onCreate's bounds check then skips display because recipes is still empty.
	 */
	private void loadCachedRecipes(){
		Splash.initRecipeList();
		
		if (Splash.recipeList.size() == 0){
			goBack();
		}
		else {
			recipes = Splash.recipeList;
			totalItems = recipes.size();
			lastIndex = recipes.size()-1;
			firstIndex = 0;
			
			Splash.initDatabase(this);
			SQLiteDatabase readable = Splash.database.getReadableDatabase();
			
			for (int i=0; i<recipes.size(); i++){
				Recipe recipe = (Recipe) recipes.get(i);
				
				if (isSaved("7", recipe.id, readable)){
					recipe.isFavorite = true;
        	    }
        	    
        	    if (isSaved("8", recipe.id, readable)){
        	    	recipe.isInShoppingList = true;
        	    }
			}
		}
	}
	
	/**
	 * Works like loadCachedRecipes but over ListSearchOnline.searchResults, which is created empty
	 * when null so that case also goes back.
	 */
	private void loadSearchCache(){
		if (ListSearchOnline.searchResults == null){
			ListSearchOnline.searchResults = new ArrayList();
		}
		if (ListSearchOnline.searchResults.size() == 0){
			goBack();
		}
		else {
			recipes = ListSearchOnline.searchResults;
			totalItems = recipes.size();
			lastIndex = recipes.size()-1;
			firstIndex = 0;
			
			Splash.initDatabase(this);
			SQLiteDatabase readable = Splash.database.getReadableDatabase();
			
			for (int i=0; i<recipes.size(); i++){
				Recipe recipe = (Recipe) recipes.get(i);
				
				if (isSaved("7", recipe.id, readable)){
					recipe.isFavorite = true;
        	    }
        	    
        	    if (isSaved("8", recipe.id, readable)){
        	    	recipe.isInShoppingList = true;
        	    }
			}
		}
	}
	
	/**
	 * Opens the screen this view came from, chosen by mode: favorites go to ListCollection with
	 * the current position, search results to ListSearchOnline with keyword and paging, mode "10"
	 * to MainMenu, and every other mode to GridRecipes.
	 */
	private void goBack(){
		Intent next;
		if (mode.equals("7")){
			next = new Intent(this, ListCollection.class);
			next.putExtra("mode", mode);
			next.putExtra("position", position);
			startActivity(next);
		}
		else if (mode.equals("search_online")){
			next = new Intent(DetailRecipes.this, ListSearchOnline.class);
			next.putExtra("mode", prevMode);
			next.putExtra("last_position", position);
			next.putExtra("keyword", keyword);
			next.putExtra("page", prevPage);
			next.putExtra("total_page", totalPage);
			startActivity(next);
		}
		else if (mode.equals("10")){
			next = new Intent(this, MainMenu.class);
			next.putExtra("mode", "10");
			next.putExtra("position", position);
			startActivity(next);
		}
		else {
			next = new Intent(this, GridRecipes.class);
			next.putExtra("id_book", idBook);
			next.putExtra("name", name);
			
			// Online recipes ("12") return to the grid as mode "11"; other modes pass through
			// unchanged.
			if (mode.equals("12")){
				next.putExtra("mode", "11");
			}
			else {
				next.putExtra("mode", mode);
			}
			
			next.putExtra("image", image);
			
			next.putExtra("page", prevPage);
			// The grid gets back the position it sent, not the recipe currently shown.
			next.putExtra("position", lastPosition);
			startActivity(next);
		}
		// A detail request still pending has no screen left to show it in.
		stopDownloadReceiver();
		finish();
	}
	
	/**
	 * Advances with wraparound: with 5 recipes, position 4 moves to 5, which exceeds lastIndex 4,
	 * so it becomes 0 and the page shows "1/5". The list must be non-empty, since get is called on
	 * the new position.
	 */
	final void nextRecipe(){
		position++;
		if (position > lastIndex){
			position = firstIndex;
		}
		
		displayPage = position+1;
		// Scrolls to the top so the new recipe opens at its header; the summary tab is restored
		// below.
		mainScroll.fullScroll(ScrollView.FOCUS_UP);
		
		Recipe recipe = (Recipe) recipes.get(position);
		showRecipe(recipe);
		showDetailTab();
		
		// An online recipe whose detail isn't loaded is fetched; the receiver is unregistered
		// first so it is registered only once when requestDetail adds it again.
		if (mode.equals("12") && !recipe.detailLoaded){
			stopDownloadReceiver();
			progressDialog = ProgressDialog.show(this, "", 
	                "Loading...");
			progressDialog.setCancelable(true);
			
			requestDetail(recipe.id);
		}
	}
	
	/**
	 * Mirrors nextRecipe: position 0 becomes -1, which is below firstIndex, so it jumps to
	 * lastIndex.
	 */
	final void previousRecipe(){
		position--;
		if (position < firstIndex){
			position = lastIndex;
		}
		
		displayPage = position+1;
		mainScroll.fullScroll(ScrollView.FOCUS_UP);
		
		Recipe recipe = (Recipe) recipes.get(position);
		showRecipe(recipe);
		showDetailTab();
		
		if (mode.equals("12") && !recipe.detailLoaded){
			stopDownloadReceiver();
			progressDialog = ProgressDialog.show(this, "", 
	                "Loading...");
			progressDialog.setCancelable(true);
			
			requestDetail(recipe.id);
		}
	}
	
	/**
	 * Each tab method shows exactly one of the three layouts; the tab for the visible layout is
	 * made non-clickable with its "on" image, and the other two get their selectors back.
	 */
	final void showDetailTab(){
		detailLayout.setVisibility(View.VISIBLE);
		detailTabButton.setFocusable(false);
		detailTabButton.setClickable(false);
		detailTabButton.setImageResource(R.drawable.tab_ringkasan_on);
		
		ingredientsLayout.setVisibility(View.GONE);
		ingredientsTabButton.setFocusable(true);
		ingredientsTabButton.setClickable(true);
		ingredientsTabButton.setImageResource(R.drawable.ingredients_selector);
		
		processLayout.setVisibility(View.GONE);
		processTabButton.setFocusable(true);
		processTabButton.setClickable(true);
		processTabButton.setImageResource(R.drawable.directions_selector);
	}
	
	final void showIngredientsTab(){
		detailLayout.setVisibility(View.GONE);
		detailTabButton.setFocusable(true);
		detailTabButton.setClickable(true);
		detailTabButton.setImageResource(R.drawable.detail_selector);
		
		ingredientsLayout.setVisibility(View.VISIBLE);
		ingredientsTabButton.setFocusable(false);
		ingredientsTabButton.setClickable(false);
		ingredientsTabButton.setImageResource(R.drawable.tab_bahan_on);
		
		processLayout.setVisibility(View.GONE);
		processTabButton.setFocusable(true);
		processTabButton.setClickable(true);
		processTabButton.setImageResource(R.drawable.directions_selector);
	}
	
	final void showProcessTab(){
		detailLayout.setVisibility(View.GONE);
		detailTabButton.setFocusable(true);
		detailTabButton.setClickable(true);
		detailTabButton.setImageResource(R.drawable.detail_selector);
		
		ingredientsLayout.setVisibility(View.GONE);
		ingredientsTabButton.setFocusable(true);
		ingredientsTabButton.setClickable(true);
		ingredientsTabButton.setImageResource(R.drawable.ingredients_selector);
		
		processLayout.setVisibility(View.VISIBLE);
		processTabButton.setFocusable(false);
		processTabButton.setClickable(false);
		processTabButton.setImageResource(R.drawable.tab_langkah_on);
	}
	
	/**
	 * unregisterReceiver throws when the receiver isn't registered; catching that lets callers
	 * stop it whether or not a request is pending.
	 */
	final void stopDownloadReceiver(){
		try {
			unregisterReceiver(resultReceiver);
		}
		catch (Exception e){
		}
	}
	
	/**
	 * Swaps the header and main backgrounds to match the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
	    super.onConfigurationChanged(configuration);
	    
	    applyBackground(configuration.orientation);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.detail_recipes);
		
		// initViews has to come first: it creates adManager and sets mode, both used right below.
		initViews();
		
		adManager.load("detail_resep/bottombanner");
		banner1Table.addView(adManager.getView());
		
		
		// Mode picks both the data source and the analytics screen name: "1" and "7" count as
		// collection views, and any other database mode counts as latest recipes.
		if (mode.equals("12")){
			screenName = "Detail_resep_online";
			loadCachedRecipes();
		}
		else if (mode.equals("search_online")){
			screenName = "Detail_search_resep_online";
			loadSearchCache();
		}
		else {
			if (mode.equals("1") 
					|| mode.equals("7")){
				screenName = "Detail_resep_koleksi";
			}
			else {
				screenName = "Detail_resep_terbaru";
			}
			loadRecipes(reverse);
		}
		
		displayPage = position+1;
		
		// Guards against a position outside the loaded list, including an empty list after a
		// failed or empty load.
		if (position >= firstIndex && position<=lastIndex && position < recipes.size()){
			Recipe recipe = (Recipe) recipes.get(position);
			showRecipe(recipe);
			
			// An online recipe without loaded detail shows a cancellable progress dialog while
			// requestDetail fetches it.
			if (mode.equals("12") && !recipe.detailLoaded){
				stopDownloadReceiver();
				progressDialog = ProgressDialog.show(this, "", 
		                "Loading...");
				progressDialog.setCancelable(true);
				
				requestDetail(recipe.id);
			}
		}
		
		// A non-empty image extra is shown as a banner; otherwise the banner table is hidden.
		if (image != null && !image.equals("")){
			View bannerView = layoutInflater.inflate(R.layout.banner, null);
			RelativeLayout layout = (RelativeLayout)bannerView.findViewById(R.id.layout_banner);
			ImageView bannerImage = (ImageView)bannerView.findViewById(R.id.banner_img);
			
			layout.setBackgroundColor(Color.TRANSPARENT);
			
			bannerImage.setTag(image);
			Splash.imageLoader.display(image, bannerImage, false);
			
			bannerTable.setVisibility(View.VISIBLE);
			bannerTable.addView(bannerView);
		}
		else {
			bannerTable.setVisibility(View.GONE);
		}
		
		applyBackground(getResources().getConfiguration().orientation);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through goBack; other keys get the default handling and its
		// result.
		boolean handled = true;
    	
    	 if (keyCode == KeyEvent.KEYCODE_BACK){
    		 goBack();
         }
         else {
         	handled = super.onKeyDown(keyCode, event);
         }
    	
        return handled;
    }
	
	@Override
	protected void onStart() {
		super.onStart();
	}
}
