/*
 * Turns a JSON array of recipes into Recipe objects and writes them to SQLite under the mode given
 * at construction. saveRecipes is the entry point: it parses the array, then compares the parsed
 * ids with the rows already stored for that mode. Only when the ids differ does it delete the
 * mode's recipe, ingredient and direction rows and insert the new ones. Every row carries the mode
 * column, which is what the deletes and the comparison filter on. Insert failures are swallowed
 * one row at a time.
 */
package com.brinodor.parser;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brinodor.model.Ingredient;
import com.brinodor.model.Recipe;

/**
 * Parses a top-level JSON array of recipes and caches them per mode. Ingredients and directions
 * are cached as child rows.
 */
public class RecipeArrayParser {
	private JSONArray root;
	private String body = "";
	/**
	 * Written into every row's mode column and used as the filter for the deletes and for the
	 * cache check.
	 */
	private String mode = "";

	/**
	 * JSON keys read from each recipe object. seasons fills Recipe.season and direction fills
	 * Recipe.directions.
	 */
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
	
	/**
	 * The body must be a JSON array. A JSON object here throws JSONException.
	 */
	public RecipeArrayParser(byte[] data, String mode) throws JSONException {
		// new String(data) decodes with the platform default charset, which is UTF-8 on Android.
		body = new String(data);
		this.mode = mode;
		// Parsing happens here, so a malformed body fails at construction, before any database
		// work.
		root = new JSONArray(body);
	}
	
	/**
	 * Ingredient rows point back to their recipe through id_book and id_recipes.
	 */
	private void insertIngredient(Ingredient elem, SQLiteDatabase db, String tablename,String id_book,String id_recipe) {
		try {
			// Fields left null on the Ingredient are written through ContentValues as SQL NULL.
			ContentValues values = new ContentValues();
			values.put("mode", mode);
			values.put("id_book", id_book);
			values.put("id_recipes", id_recipe);
			values.put("text", elem.text);
			values.put("ads_img", elem.adsImage);
			values.put("ads_url", elem.adsUrl);
			values.put("keyword", elem.keyword);
			db.insert(tablename, null, values);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the recipe row first, then its children. Children always go into the fixed tables
	 * RECIPES_INGREDIENTS and DIRECTION, whatever tablename is.
	 */
	private void insertRecipe(Recipe recipe, SQLiteDatabase db, String tablename) {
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
			db.insert(tablename, null, values);
			// Each child insert catches its own exceptions, so one failing row does not stop the
			// rest.
			for (int i = 0; i < recipe.ingredients.size(); i++)
				insertIngredient((Ingredient) recipe.ingredients.get(i), db, "RECIPES_INGREDIENTS", recipe.bookId,recipe.id);
			for (int i = 0; i < recipe.directions.size(); i++)
				insertDirection((String) recipe.directions.get(i), db, "DIRECTION", recipe.bookId,recipe.id);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same pattern as insertIngredient but stores only the step text. Like insertIngredient, it
	 * catches any exception here so the caller's loop keeps going.
	 */
	private void insertDirection(String elem, SQLiteDatabase db, String tablename,String id_book,String id_recipe) {
		try {
			ContentValues values = new ContentValues();
			values.put("mode", mode);
			values.put("id_book", id_book);
			values.put("id_recipes", id_recipe);
			values.put("text", elem);			
			db.insert(tablename, null, values);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns one Recipe per array element, in array order, and an empty list for an empty array.
	 * An element that is not an object throws JSONException to the caller.
	 */
	public ArrayList parseRecipes(SQLiteDatabase db, String tablename) throws JSONException {
		ArrayList list = new ArrayList();
		if (root.length()>0){
			for (int i = 0; i < root.length(); i++) {
				Recipe recipe = new Recipe();
				JSONObject obj = root.getJSONObject(i);
				// bookId is always empty here, so every child row written later gets an empty
				// id_book.
				recipe.bookId = "";
				// A field that is absent or JSON null keeps the Recipe default.
				if(!obj.isNull(idKey)) recipe.id = obj.getString(idKey);
				if(!obj.isNull(nameKey)) recipe.name = obj.getString(nameKey);
				if(!obj.isNull(permalinkKey)) recipe.permalink = obj.getString(permalinkKey);
				// getString also turns a JSON number into its text, so a numeric serving or
				// cook_time still fills the string field.
				if(!obj.isNull(servingKey)) recipe.serving = obj.getString(servingKey);
				if(!obj.isNull(cookTimeKey)) recipe.cookTime = obj.getString(cookTimeKey);
				if(!obj.isNull(ingredientKeywordsKey)) recipe.ingredientKeywords = obj.getString(ingredientKeywordsKey);
				if(!obj.isNull(ingredientKeywordsKey)) recipe.ingredientKeywords = obj.getString(ingredientKeywordsKey);
				if(!obj.isNull(seasonsKey)) recipe.season = obj.getString(seasonsKey);
				if(!obj.isNull(cuisineKey)) recipe.cuisine = obj.getString(cuisineKey);
				if(!obj.isNull(courseKey)) recipe.course = obj.getString(courseKey);
				if(!obj.isNull(imageKey)) recipe.image = obj.getString(imageKey);
				if(!obj.isNull(articleKey)) recipe.article = obj.getString(articleKey);
				if(!obj.isNull(ingredientsKey)) {
					// getJSONArray throws if ingredients is present but is not an array, which
					// aborts the whole parse.
					JSONArray ingredients = obj.getJSONArray(ingredientsKey);
					// Every ingredient entry must be an object. Anything else throws and aborts
					// the whole parse.
					for (int j=0;j<ingredients.length();j++) {
						Ingredient ingredient = new Ingredient();
						JSONObject ingredientItem = ingredients.getJSONObject(j);
						if(!ingredientItem.isNull(textKey)) ingredient.text = ingredientItem.getString(textKey);
						if(!ingredientItem.isNull(keywordKey)) ingredient.keyword = ingredientItem.getString(keywordKey);
						if(!ingredientItem.isNull(adsLogoKey)) ingredient.adsImage = ingredientItem.getString(adsLogoKey);
						if(!ingredientItem.isNull(adsUrlKey)) ingredient.adsUrl = ingredientItem.getString(adsUrlKey);
						recipe.ingredients.add(ingredient);
					}
				}
				if(!obj.isNull(directionKey)) {
					JSONArray directions = obj.getJSONArray(directionKey);
					// Directions are kept in response order.
					for (int j=0;j<directions.length();j++)
						recipe.directions.add(directions.getString(j));
				}			
				list.add(recipe);
			}			
		}
		return list;
	}
	
	// True when the cached rows for this mode hold exactly the ids of the given list
	public boolean isSameAsCached(SQLiteDatabase db, String tablename, ArrayList list) {
		// Starts false, so an empty cache, or a row count that differs from the list size, returns
		// false without comparing any ids.
		boolean iscached = false;
		// Only ids are compared. A recipe with the same id but changed content still counts as
		// cached.
		Cursor c = db.query(tablename, new String[] { "id" }, "mode=?", new String[] { String.valueOf(mode) }, null, null, null);
		if (c.moveToFirst()) {
			int len = c.getCount();			
			if (len == list.size()) {
				// For each cached id, a linear scan of the list sets the flag to true on a match.
				// The first cached id with no match stops the outer loop with false. Example:
				// cached ids a,b against list ids b,a both match, so the result is true; cached
				// a,c against list a,b fails on c and returns false.
				for (int i=0;i<len;i++){
					String id = c.getString(0);
					for (int j=0;j<list.size();j++){
						if (id.equals(((Recipe)list.get(j)).id)){
							iscached = true;
							break;
						}
						else iscached = false;
					}
					if (!iscached) break;
					// The cursor advances only after a match, so each row is checked once.
					c.moveToNext();
				}
			}
		}
		c.close();
		return iscached;
	}
	
	/**
	 * Returns whether the cache already held the same ids. A false result covers both an empty
	 * array and a rewritten cache.
	 */
	public boolean saveRecipes(SQLiteDatabase db, String tablename) throws JSONException {
		boolean iscached = false;
		// A parse failure throws here, before any delete, so the old cache survives a malformed
		// body.
		ArrayList listRecipe = parseRecipes(db, tablename);
		// An empty array leaves the cache as it is and returns false.
		if (listRecipe.size()>0){			
			iscached = isSameAsCached(db, tablename, listRecipe);
			if (!iscached) {				
				// The mode's ingredient and direction rows go too, so a recipe kept in the new list
				// does not get its children twice.
				db.delete(tablename,"mode=?",new String[] { String.valueOf(mode) });
				db.delete("RECIPES_INGREDIENTS","mode=?",new String[] { String.valueOf(mode) });
				db.delete("DIRECTION","mode=?",new String[] { String.valueOf(mode) });
				
				// Recipes are inserted in parse order, each followed at once by its own children.
				for (int i=0;i<listRecipe.size();i++){
					Recipe element = (Recipe) listRecipe.get(i);
					insertRecipe(element, db, tablename);
				}
			}
		}	
		// True means the cached ids matched and nothing was written.
		return iscached;
	}

}
