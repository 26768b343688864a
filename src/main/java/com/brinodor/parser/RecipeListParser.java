/*
 * Parses a JSON recipe listing into Recipe objects with their ingredients and directions, and
 * reads the total page count from the metadata block. The constructor decodes the bytes with the
 * platform default charset and parses the root once, so parseRecipes and parseTotalPage can be
 * called in any order and repeatedly.
 */
package com.brinodor.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brinodor.model.Ingredient;
import com.brinodor.model.Recipe;

public class RecipeListParser {
	private JSONObject root;
	private String body = "";
	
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
	private final String resultKey = "result";
	private final String metadataKey = "metadata";
	private final String totalPageKey = "total_page";
	
	public RecipeListParser(byte[] data) throws JSONException {
		body = new String(data);
		root = new JSONObject(body);
	}
		
	/**
	 * Returns an empty list when result is missing or null. Each array element must be an object;
	 * a non-object element or a wrong-typed nested value makes the JSON library throw
	 * JSONException to the caller.
	 */
	public ArrayList parseRecipes() throws JSONException {
		ArrayList list = new ArrayList();
		if (!root.isNull(resultKey)){
			JSONArray resultArray = root.getJSONArray(resultKey);
			if (resultArray.length()>0){
				for (int i = 0; i < resultArray.length(); i++) {
					Recipe recipe = new Recipe();
					JSONObject obj = resultArray.getJSONObject(i);
					recipe.bookId = "";				
					if(!obj.isNull(idKey)) recipe.id = obj.getString(idKey);
					if(!obj.isNull(nameKey)) recipe.name = obj.getString(nameKey);
					if(!obj.isNull(permalinkKey)) recipe.permalink = obj.getString(permalinkKey);
					if(!obj.isNull(servingKey)) recipe.serving = obj.getString(servingKey);
					if(!obj.isNull(cookTimeKey)) recipe.cookTime = obj.getString(cookTimeKey);
					if(!obj.isNull(ingredientKeywordsKey)) recipe.ingredientKeywords = obj.getString(ingredientKeywordsKey);
					if(!obj.isNull(ingredientKeywordsKey)) recipe.ingredientKeywords = obj.getString(ingredientKeywordsKey);
					// The seasons key fills the season field; keys that are absent or JSON null
					// leave the field's default.
					if(!obj.isNull(seasonsKey)) recipe.season = obj.getString(seasonsKey);
					if(!obj.isNull(cuisineKey)) recipe.cuisine = obj.getString(cuisineKey);
					if(!obj.isNull(courseKey)) recipe.course = obj.getString(courseKey);
					if(!obj.isNull(imageKey)) recipe.image = obj.getString(imageKey);
					if(!obj.isNull(articleKey)) recipe.article = obj.getString(articleKey);
					// Each ingredient object yields one Ingredient, appended in array order.
					// ads_logo maps to adsImage and ads_url to adsUrl, and missing keys stay
					// unset.
					if(!obj.isNull(ingredientsKey)){
						JSONArray ingredients = obj.getJSONArray(ingredientsKey);
						for (int j=0;j<ingredients.length();j++){
							Ingredient ingredient = new Ingredient();
							JSONObject ingredientItem = ingredients.getJSONObject(j);
							if(!ingredientItem.isNull(textKey)) ingredient.text = ingredientItem.getString(textKey);
							if(!ingredientItem.isNull(keywordKey)) ingredient.keyword = ingredientItem.getString(keywordKey);
							if(!ingredientItem.isNull(adsLogoKey)) ingredient.adsImage = ingredientItem.getString(adsLogoKey);
							if(!ingredientItem.isNull(adsUrlKey)) ingredient.adsUrl = ingredientItem.getString(adsUrlKey);
							recipe.ingredients.add(ingredient);
						}
					}
					if(!obj.isNull(directionKey)){
						JSONArray directions = obj.getJSONArray(directionKey);
						for (int j=0;j<directions.length();j++){
							recipe.directions.add(directions.getString(j));
						}
					}
					list.add(recipe);
				}
			}
		}	
		return list;
	}
	
	/**
	 * Returns 0 when metadata or total_page is missing, null or not readable as an int, since
	 * every exception is caught. With metadata {total_page: 5} the result is 5.
	 */
	public int parseTotalPage(){
		int result = 0;
		try {
			if(!root.isNull(metadataKey)){
				JSONObject obj = root.getJSONObject(metadataKey);
				if(!obj.isNull(totalPageKey)){
					result = obj.getInt(totalPageKey);
				}
			}
		}
		catch(Exception e){
			
		}
		return result;
	}

}
