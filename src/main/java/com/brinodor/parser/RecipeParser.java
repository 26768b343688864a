/*
 * Parses recipe JSON and stores books, recipes, ingredients and directions in SQLite. The
 * constructor parses the whole response into root, which every parse method reads, and mode is
 * copied into every recipe, ingredient and direction row. parseRecipe reads one recipe from root.
 * parseRecipes reads a book's recipe list without ingredients or directions and records the banner
 * url for getBannerUrl. saveBookAndRecipes reads a whole book and, inside one transaction, writes
 * the book row through insertBook and each recipe through insertRecipe, which in turn writes that
 * recipe's ingredients and directions.
 */
package com.brinodor.parser;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import com.brinodor.model.Book;
import com.brinodor.model.Ingredient;
import com.brinodor.model.Recipe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeParser {
	private final String recipesKey = "recipes";
	private final String idKey = "id";
	private final String nameKey = "name";
	private final String permalinkKey = "permalink";
	private final String cookTimeKey = "cook_time";
	private final String servingKey = "serving";
	private final String ingredientsKey = "ingredients";
	private final String ingredientKeywordsKey = "ingredient_keywords";
	private final String keywordKey = "keyword";
	private final String seasonsKey = "seasons";
	private final String directionKey = "direction";
	private final String cuisineKey = "cuisine";
	private final String courseKey = "course";
	private final String imageKey = "image";
	private final String articleKey = "article";
	private final String textKey = "text";
	private final String adsLogoKey = "ads_logo";
	private final String adsUrlKey = "ads_url";
	private final String titleKey = "title";
	private final String coverKey = "cover";
	private final String adsKey = "ads";
	private final String androidKey = "android";
	private final String bannerKey = "banner";
	private JSONObject root;
	private String json = "";
	private String mode = "";
	private String bannerUrl = "";
	
	/**
	 * Leaves root null, so of the public methods only isBookSaved works on an instance built this
	 * way, and getBannerUrl returns the empty string.
	 */
	public RecipeParser() {}
	
	public RecipeParser(byte[] data, String mode) throws JSONException {
		json = new String(data);
		this.mode = mode;
		root = new JSONObject(json);
	}
	
	/**
	 * Book rows saved here always have page and total_page set to 0, unlike rows BookPageParser
	 * writes per listing page, and they also carry the banner.
	 */
	private void insertBook(Book book, SQLiteDatabase sqlite, String tableName)
	{
		try {
			ContentValues values = new ContentValues();
			values.put("page", 0);
			values.put("total_page", 0);
			values.put("id", book.id);
			values.put("title", book.title);
			values.put("keyword", book.keyword);
			values.put("cover", book.cover);
			values.put("sponsor", book.sponsor);	
			values.put("banner", book.banner);
			sqlite.insert(tableName, null, values);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Each row links back to its recipe through id_book and id_recipes, which hold the recipe's
	 * book id and recipe id.
	 */
	private void insertIngredient(Ingredient ingredient, SQLiteDatabase sqlite, String tableName
			, String bookId, String recipeId)
	{
		try {
			ContentValues values = new ContentValues();
			values.put("mode", mode);
			values.put("id_book", bookId);
			values.put("id_recipes", recipeId);
			values.put("text", ingredient.text);
			values.put("ads_img", ingredient.adsImage);
			values.put("ads_url", ingredient.adsUrl);
			values.put("keyword", ingredient.keyword);
			sqlite.insert(tableName, null, values);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * The recipe row is inserted before its children. Each child insert has its own catch, so one
	 * failed ingredient does not stop the ones after it. The child table names are fixed here and
	 * not taken from the caller.
	 */
	private void insertRecipe(Recipe recipe, SQLiteDatabase sqlite, String tableName){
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
			
			sqlite.insert(tableName, null, values);
			
			for (int i = 0; i < recipe.ingredients.size(); i++)
				insertIngredient((Ingredient) recipe.ingredients.get(i), sqlite, "RECIPES_INGREDIENTS", recipe.bookId, recipe.id);
			
			for (int i = 0; i < recipe.directions.size(); i++)
				insertDirection((String) recipe.directions.get(i), sqlite, "DIRECTION", recipe.bookId, recipe.id);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Each step is stored as one row. No step number column is written, so only insertion order
	 * records the sequence.
	 */
	private void insertDirection(String direction, SQLiteDatabase sqlite, String tableName, String bookId, String recipeId)
	{
		try {
			ContentValues values = new ContentValues();
			values.put("mode", mode);
			values.put("id_book", bookId);
			values.put("id_recipes", recipeId);
			values.put("text", direction);
			sqlite.insert(tableName, null, values);
		} catch (Exception e) {
			
		}
	}
	
	public String getBannerUrl(){
		return bannerUrl;
	}
	
	/**
	 * Reads root as a single recipe, not as a book. Fields that are absent or null in the JSON
	 * keep the recipe's current values. Ingredients and directions are appended, so parsing into
	 * the same recipe twice lists each entry twice.
	 */
	public void parseRecipe(Recipe recipe) throws JSONException {
		
		JSONArray ingredients;
		JSONArray directions;
		JSONObject objItem;
		Ingredient ingredient;
		
		// Set before any reading, so it stays true even if a later get call throws.
		recipe.detailLoaded = true;
		//recipe				
		if (root.isNull(idKey) == false)
			recipe.id = root.getString(idKey);
		if (root.isNull(nameKey) == false)
			recipe.name = root.getString(nameKey);
		if (root.isNull(permalinkKey) == false)
			recipe.permalink = root.getString(permalinkKey);
		if (root.isNull(servingKey) == false)
			recipe.serving = root.getString(servingKey);
		if (root.isNull(cookTimeKey) == false)
			recipe.cookTime = root.getString(cookTimeKey);
		if (root.isNull(ingredientKeywordsKey) == false)
			recipe.ingredientKeywords = root.getString(ingredientKeywordsKey);
		if (root.isNull(ingredientKeywordsKey) == false)
			recipe.ingredientKeywords = root.getString(ingredientKeywordsKey);
		if (root.isNull(seasonsKey) == false)
			recipe.season = root.getString(seasonsKey);
		if (root.isNull(cuisineKey) == false)
			recipe.cuisine = root.getString(cuisineKey);
		if (root.isNull(courseKey) == false)
			recipe.course = root.getString(courseKey);
		if (root.isNull(imageKey) == false)
			recipe.image = root.getString(imageKey);
		if (root.isNull(articleKey) == false)
			recipe.article = root.getString(articleKey);
		
		//ingredients
		if (root.isNull(ingredientsKey) == false) {
			ingredients = root.getJSONArray(ingredientsKey);
			for (int l=0; l<ingredients.length(); l++) {
				ingredient = new Ingredient();
				objItem = ingredients.getJSONObject(l);
				if (objItem.isNull(textKey) == false)
					ingredient.text = objItem.getString(textKey);
				if (objItem.isNull(keywordKey) == false)
					ingredient.keyword = objItem.getString(keywordKey);
				if (objItem.isNull(adsLogoKey) == false)
					ingredient.adsImage = objItem.getString(adsLogoKey);
				if (objItem.isNull(adsUrlKey) == false)
					ingredient.adsUrl = objItem.getString(adsUrlKey);
				recipe.ingredients.add(ingredient);
			}
		}
		
		//directions
		if (root.isNull(directionKey) == false) {
			// Each step is read with getString, so a step given as a number is kept in its text
			// form.
			directions = root.getJSONArray(directionKey);
			for (int ii=0; ii<directions.length(); ii++) {
				String direction = directions.getString(ii);
				recipe.directions.add(direction);
			}
		}
	}
	
	/**
	 * Reads root as a book with a "recipes" array. Returns true only when this call inserted at
	 * least one recipe. Returns false when the book id is already in BOOK_SAVED or when the array
	 * is empty, though an empty array still saves the book row.
	 */
	public boolean saveBookAndRecipes(SQLiteDatabase sqlite, String tableName) throws JSONException{
		boolean done = false;
		JSONArray recipes;
		JSONArray ingredients;
		JSONArray directions;
		JSONObject objItem;
		JSONObject ingredientItem;
		Book book = new Book();
		Recipe recipe;
		Ingredient ingredient;
		
		// Throws when recipes is missing, before anything is written, even for a book that is
		// already saved.
		recipes = root.getJSONArray(recipesKey);
		
		//book
		if (root.isNull(idKey) == false)
			book.id = root.getString(idKey);
		if (root.isNull(titleKey) == false)
			book.title = root.getString(titleKey);
		// cover, ads and banner are objects, and only their android entry is kept; when one is
		// present, that key is required. For example, {"cover":{"android":"c.png"}} gives cover
		// c.png.
		if (root.isNull(coverKey) == false) {
			objItem = root.getJSONObject(coverKey);
			book.cover = objItem.getString(androidKey);
		}
		if (root.isNull(adsKey) == false) {
			objItem = root.getJSONObject(adsKey);
			book.sponsor = objItem.getString(androidKey);
		}
		if (root.isNull(bannerKey) == false) {
			objItem = root.getJSONObject(bannerKey);
			book.banner = objItem.getString(androidKey);
		}
		if (root.isNull(keywordKey) == false)
			book.keyword = root.getString(keywordKey);
		
		// The saved check and the book row both use BOOK_SAVED, while recipes go to tableName.
		if (isBookSaved(sqlite, "BOOK_SAVED",book.id) == false) {
			// One transaction, so a recipe that fails to parse leaves neither the book row nor its
			// earlier recipes behind, and a later save stores the book whole.
			sqlite.beginTransaction();
			try {
				insertBook(book, sqlite, "BOOK_SAVED");
			
				if (recipes.length() > 0) {
					for (int i=0; i<recipes.length(); i++) {
						objItem = recipes.getJSONObject(i);
						recipe = new Recipe();
						// Each recipe gets the book's id so that its row and its children can be
						// found by book.
						recipe.bookId = book.id;
					
						//recipe
						if (objItem.isNull(idKey) == false)
							recipe.id = objItem.getString(idKey);
						if (objItem.isNull(nameKey) == false)
							recipe.name = objItem.getString(nameKey);
						if (objItem.isNull(permalinkKey) == false)
							recipe.permalink = objItem.getString(permalinkKey);
						if (objItem.isNull(servingKey) == false)
							recipe.serving = objItem.getString(servingKey);
						if (objItem.isNull(cookTimeKey) == false)
							recipe.cookTime = objItem.getString(cookTimeKey);
						if (objItem.isNull(ingredientKeywordsKey) == false)
							recipe.ingredientKeywords = objItem.getString(ingredientKeywordsKey);
						if (objItem.isNull(ingredientKeywordsKey) == false)
							recipe.ingredientKeywords = objItem.getString(ingredientKeywordsKey);
						if (objItem.isNull(seasonsKey) == false)
							recipe.season = objItem.getString(seasonsKey);
						if (objItem.isNull(cuisineKey) == false)
							recipe.cuisine = objItem.getString(cuisineKey);
						if (objItem.isNull(courseKey) == false)
							recipe.course = objItem.getString(courseKey);
						if (objItem.isNull(imageKey) == false)
							recipe.image = objItem.getString(imageKey);
						if (objItem.isNull(articleKey) == false)
							recipe.article = objItem.getString(articleKey);
					
						//ingredients
						if (objItem.isNull(ingredientsKey) == false) {
							ingredients = objItem.getJSONArray(ingredientsKey);
							for (int l=0; l<ingredients.length(); l++) {
								ingredient = new Ingredient();
								ingredientItem = ingredients.getJSONObject(l);
								if (ingredientItem.isNull(textKey) == false)
									ingredient.text = ingredientItem.getString(textKey);
								if (ingredientItem.isNull(keywordKey) == false)
									ingredient.keyword = ingredientItem.getString(keywordKey);
								if (ingredientItem.isNull(adsLogoKey) == false)
									ingredient.adsImage = ingredientItem.getString(adsLogoKey);
								if (ingredientItem.isNull(adsUrlKey) == false)
									ingredient.adsUrl = ingredientItem.getString(adsUrlKey);
								recipe.ingredients.add(ingredient);
							}
						}
					
						//directions
						if (objItem.isNull(directionKey) == false) {
							directions = objItem.getJSONArray(directionKey);
							for (int ii=0; ii<directions.length(); ii++) {
								String direction = directions.getString(ii);
								recipe.directions.add(direction);
							}
						}
					
						// done is set once insertRecipe returns, whether or not the row insert
						// itself succeeded, because insertRecipe reports nothing back.
						insertRecipe(recipe, sqlite, tableName);
						done = true;
					}
				}
				// Reached only when every recipe parsed. A JSONException skips this step, so
				// endTransaction rolls everything back and the exception reaches the caller.
				sqlite.setTransactionSuccessful();
			} finally {
				sqlite.endTransaction();
			}
		}
		
		return done;
    }
	
	/**
	 * True when at least one row in tableName has this id; moveToFirst returns false on an empty
	 * cursor. Only the id column is fetched, and the id is passed as a bound argument.
	 */
	public boolean isBookSaved(SQLiteDatabase sqlite, String tableName, String bookId)
	{
		String selectQuery = "id=?";
		String[] columns = new String[] {"id"};
		
		Cursor cursor = sqlite.query(tableName, columns, selectQuery, new String[] {String.valueOf(bookId)}, null, null, null);
		boolean result = cursor.moveToFirst();
		cursor.close();
		
		return result;
	}
	
	/**
	 * Builds summary recipes for a list, each with the book's id (or an empty string when the book
	 * has none) but with no ingredients or directions. Also stores the banner's android url for
	 * getBannerUrl; bannerUrl keeps its old value when no banner is given.
	 */
	public ArrayList parseRecipes() throws JSONException{
		ArrayList recipes = new ArrayList<Recipe>();
		JSONArray arrItem = root.getJSONArray(recipesKey);
		String bookId = "";
		
		if (root.isNull(idKey) == false)
			bookId = root.getString(idKey);
		if (root.isNull(bannerKey) == false) {
			JSONObject  bannerObj = root.getJSONObject(bannerKey);
			bannerUrl = bannerObj.getString(androidKey);
		}
		
		if (arrItem.length() > 0) {
			for (int i=0; i<arrItem.length(); i++) {
				Recipe recipe = new Recipe();
				JSONObject objItem = arrItem.getJSONObject(i);				
				recipe.bookId = bookId;
				if (objItem.isNull(idKey) == false)
					recipe.id = objItem.getString(idKey);
				if (objItem.isNull(nameKey) == false)
					recipe.name = objItem.getString(nameKey);
				if (objItem.isNull(permalinkKey) == false)
					recipe.permalink = objItem.getString(permalinkKey);
				if (objItem.isNull(servingKey) == false)
					recipe.serving = objItem.getString(servingKey);
				if (objItem.isNull(cookTimeKey) == false)
					recipe.cookTime = objItem.getString(cookTimeKey);
				if (objItem.isNull(ingredientKeywordsKey) == false)
					recipe.ingredientKeywords = objItem.getString(ingredientKeywordsKey);
				if (objItem.isNull(ingredientKeywordsKey) == false)
					recipe.ingredientKeywords = objItem.getString(ingredientKeywordsKey);
				if (objItem.isNull(seasonsKey) == false)
					recipe.season = objItem.getString(seasonsKey);
				if (objItem.isNull(cuisineKey) == false)
					recipe.cuisine = objItem.getString(cuisineKey);
				if (objItem.isNull(courseKey) == false)
					recipe.course = objItem.getString(courseKey);
				if (objItem.isNull(imageKey) == false)
					recipe.image = objItem.getString(imageKey);
				if (objItem.isNull(articleKey) == false)
					recipe.article = objItem.getString(articleKey);
				recipes.add(recipe);
			}
		}
		
		return recipes;
	}
}
