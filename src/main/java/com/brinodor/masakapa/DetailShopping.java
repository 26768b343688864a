/*
 * Shows the ingredient list of one recipe saved in the shopping list, meaning RECIPES_SAVED rows
 * with mode '8', chosen by the "id" intent extra. onCreate wires the views and navigation in
 * initViews, fills the recipe field in loadRecipe, then draws its title and ingredients in
 * showIngredients. Back returns to ListShopping with the "position" extra this screen was started
 * with and closes this screen.
 */
package com.brinodor.masakapa;

import android.app.Activity;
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
import android.widget.TableLayout;

import com.brinodor.custom.Museo;
import com.brinodor.masakapa.listeners.NavListCollectionListener;
import com.brinodor.masakapa.listeners.NavMainMenuListener;
import com.brinodor.masakapa.listeners.NavMainMenuTenListener;
import com.brinodor.masakapa.listeners.NavMoreListener;
import com.brinodor.masakapa.listeners.NavSettingsListener;
import com.brinodor.masakapa.listeners.NavVideoListListener;
import com.brinodor.model.Ingredient;
import com.brinodor.model.Recipe;
import com.brinodor.util.Analytics;
import com.brinodor.util.Utils;

public class DetailShopping extends Activity {
	
	private TableLayout ingredientsTable;
	private Museo titleView;
	private RelativeLayout catalogLayout;
	private RelativeLayout newLayout;
	private RelativeLayout moreLayout;
	private RelativeLayout headerLayout;
	private LinearLayout mainLayout;
	private ImageView settingsButton;
	private ImageView favoriteButton;
	private ImageView videoButton;
	private ImageView moreButton;
	private ImageView shareButton;
	private ImageView emailButton;
	private ImageView notifyCatalogIcon;
	private ImageView notifyNewIcon;
	private ImageView notifyMoreIcon;
	private LayoutInflater inflater;
	private Intent intent;
	/**
	 * Id of the saved recipe to show. A missing extra is passed through String.valueOf as the text
	 * "null" and bound as the query's id.
	 */
	private String recipeId;
	/**
	 * Not used for display; it is passed back to ListShopping on back.
	 */
	private int position;
	/**
	 * Created empty in initViews and filled in place by loadRecipe, so it stays an empty Recipe
	 * when nothing matches.
	 */
	Recipe recipe;

    /**
     * Must run after setContentView for findViewById to find these views. Creating the recipe here
     * means showIngredients never sees null. The navigation bar gets its listeners and MainMenu
     * refreshes the badges from the three notify icons.
     */
    private void initViews() {						
		Splash.initImageLoader(this);
		Splash.imageLoader.clearQueue();
		Splash.imageLoader.startLoading();		
		
		this.recipe = new Recipe();
		this.intent = getIntent();
		this.recipeId = this.intent.getStringExtra("id");
		this.position = this.intent.getIntExtra("position", 0);
		this.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		this.titleView = (Museo) findViewById(R.id.recipes_title);
		this.ingredientsTable = (TableLayout) findViewById(R.id.tab_ingredients);
		this.settingsButton = (ImageView) findViewById(R.id.settings);
		this.favoriteButton = (ImageView) findViewById(R.id.menu_favorite);
		this.videoButton = (ImageView) findViewById(R.id.menu_video);
		this.moreButton = (ImageView) findViewById(R.id.menu_more);
		this.shareButton = (ImageView) findViewById(R.id.share);
		this.emailButton = (ImageView) findViewById(R.id.email);
		this.notifyCatalogIcon = (ImageView) findViewById(R.id.notify_catalog);
		this.notifyMoreIcon = (ImageView) findViewById(R.id.notify_more);
		this.notifyNewIcon = (ImageView) findViewById(R.id.notify_new);
		this.catalogLayout = (RelativeLayout) findViewById(R.id.layout_catalog);
		this.moreLayout = (RelativeLayout) findViewById(R.id.layout_more);		
		this.newLayout = (RelativeLayout) findViewById(R.id.layout_new);
		this.headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
		this.mainLayout = (LinearLayout) findViewById(R.id.layout_main);		
		
		this.moreButton.setImageResource(R.drawable.more_on_selector);
		this.newLayout.setOnClickListener(new NavMainMenuTenListener(this));
		this.catalogLayout.setOnClickListener(new NavMainMenuListener(this));		
		this.moreLayout.setOnClickListener(new NavMoreListener(this));
		this.favoriteButton.setOnClickListener(new NavListCollectionListener(this));
		this.videoButton.setOnClickListener(new NavVideoListListener(this));
		this.settingsButton.setOnClickListener(new NavSettingsListener(this));
		MainMenu.updateNotifyBadges(this.notifyCatalogIcon, this.notifyMoreIcon, this.notifyNewIcon);
		this.shareButton.setOnClickListener(new ShoppingShareClick(this));
		this.emailButton.setOnClickListener(new ShoppingShareEmailClick(this));
		// Network state is checked once, at creation; the share button stays hidden for the life
		// of the screen if offline then.
		if (!Utils.isNetworkAvailable(this)) this.shareButton.setVisibility(View.GONE);
    }
    
    // Set background
	private void applyBackground(int orientation) {    	   	
    	
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		headerLayout.setBackgroundResource(R.drawable.bg_header_land);
        	mainLayout.setBackgroundResource(R.drawable.background_land);
    	}
    	else {
    		headerLayout.setBackgroundResource(R.drawable.bg_header_port);
    		mainLayout.setBackgroundResource(R.drawable.background_port);
    	}
    }
        
	/**
	 * Reads only the first matching mode '8' row. Ingredients are matched on id_recipes and mode
	 * '8' alone, not on id_book. Any exception is swallowed, leaving the recipe as far as it was
	 * filled.
	 */
	private void loadRecipe() {
		
		try {
			Splash.initDatabase(this);
			SQLiteDatabase db = Splash.database.getReadableDatabase();
			final String[] fields = { "id_book", "id", "name", "cook_time", "image", "article" };
			final Cursor recipesCursor = db.query("RECIPES_SAVED", fields, "mode='8' and id=?", new String[] { String.valueOf(this.recipeId) }, null, null, null);
			
			if (recipesCursor.moveToFirst()) {
				
				this.recipe.bookId = recipesCursor.getString(0);
				this.recipe.id = recipesCursor.getString(1);
				this.recipe.name = recipesCursor.getString(2);
				this.recipe.cookTime = recipesCursor.getString(3);
				this.recipe.image = recipesCursor.getString(4);
				this.recipe.article = recipesCursor.getString(5);
				
				final String[] fieldsIngredients = { "text", "ads_img", "ads_url" };
				final Cursor ingredientsCursor = db.query("RECIPES_INGREDIENTS", fieldsIngredients, "mode='8' and id_recipes=?", new String[] { String.valueOf(this.recipeId) }, null, null, null);
				
				if (ingredientsCursor.moveToFirst()) {
					
					// Bounded by getCount, advancing after each read; 3 rows give 3 ingredients in
					// cursor order.
					for (int i = 0; i < ingredientsCursor.getCount(); i++) {
						Ingredient ingredient = new Ingredient();
						ingredient.text = ingredientsCursor.getString(0);
						ingredient.adsImage = ingredientsCursor.getString(1);
						ingredient.adsUrl = ingredientsCursor.getString(2);
						this.recipe.ingredients.add(ingredient);
						ingredientsCursor.moveToNext();
					}
				}
				ingredientsCursor.close();
			}
			recipesCursor.close();
		} catch (Exception e ) { }
	}
	
	/**
	 * The table is cleared first, then one inflated row is added per ingredient. The analytics
	 * screen name is built from the recipe name even when it is null. Rows without an ad image
	 * have the ad view hidden, and rows with one load it through the shared image loader with the
	 * URL as the view's tag.
	 */
	private void showIngredients() {
    	this.ingredientsTable.removeAllViews();
    	
    	if (this.recipe != null) {
    		Analytics.getInstance().trackScreen(this, "Detail_daftar_belanja/"+this.recipe.name);
			if (this.recipe.name != null) this.titleView.setText(Utils.unescapeHtml(this.recipe.name));
			
			for (int i = 0 ; i < this.recipe.ingredients.size() ; i++) {
		    	Ingredient ingredient = (Ingredient) this.recipe.ingredients.get(i);
		    	View view = this.inflater.inflate(R.layout.ingredient_item, null);
		    	Museo titleView = (Museo) view.findViewById(R.id.txt_ingredients);
		    	ImageView cluster = (ImageView) view.findViewById(R.id.img_ads);
		    	
		    	if (ingredient.text != null) titleView.setText(Utils.unescapeHtml(ingredient.text));
		    	
		    	cluster.setOnClickListener(new onClickAds(DetailShopping.this, ingredient.adsUrl));
		    	if (ingredient.adsImage != null && !ingredient.adsImage.equals("")) {
		    		cluster.setTag(ingredient.adsImage);
					Splash.imageLoader.display(ingredient.adsImage, cluster, true);
		    	} else {
					cluster.setVisibility(View.GONE);
				}
				this.ingredientsTable.addView(view);
		    }
    	}
    }
	
	/**
	 * Starts ListShopping with the saved position, then finishes so this screen does not remain on
	 * the back stack.
	 */
	private void openShoppingList() {
		Intent i = new Intent(this, ListShopping.class);
	    i.putExtra("position", this.position);
	    startActivity(i); 
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {  
	    super.onConfigurationChanged(newConfig);  
	    applyBackground(newConfig.orientation);
	}
	
	@Override
    protected void onCreate(Bundle icicle) {
    	
		super.onCreate(icicle);        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.detail_shop);
        initViews();
        loadRecipe();
        showIngredients();
		applyBackground(getResources().getConfiguration().orientation);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode==KeyEvent.KEYCODE_BACK) { 
        	openShoppingList();
        	return true; 
        }
        return super.onKeyDown(keyCode, event);
    }
	          
	@Override
	protected void onStart () { super.onStart(); }
}
