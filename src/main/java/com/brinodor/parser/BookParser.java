/*
 * Reads a JSON book (id, title, cover, sponsor, banner, keyword and a recipes array with
 * ingredients and directions) and writes it into SQLite. The constructor decodes and parses the
 * bytes; parseNSave then reads the book fields, skips books whose id is already in BOOK_SAVED, and
 * inside one transaction calls saveBook, then saveItem per recipe, which in turn calls
 * saveIngredients and saveDirections for that recipe's children. The mode given to the constructor
 * is stamped on every recipe, ingredient and direction row, but not on the book row.
 */
package com.brinodor.parser;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinodor.item.BookItem;
import com.brinodor.item.IngredientsItem;
import com.brinodor.item.RecipesItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookParser {

	private String data = "";
	/**
	 * Written to the "mode" column of recipe, ingredient and direction rows.
	 */
	private String mode = "";
	
	private final String RECIPES = "recipes";
	private final String ID = "id";
	private final String NAME = "name";
	private final String PERMALINK = "permalink";
	private final String COOK_TIME = "cook_time";
	private final String SERVING = "serving";
	private final String INGREDIENTS = "ingredients";
	private final String INGREDIENTS_KEYWORD = "ingredient_keywords";
	private final String KEYWORD = "keyword";
	private final String SEASONS = "seasons";
	private final String DIRECTION = "direction";
	private final String CUISINE = "cuisine";
	private final String COURSE = "course";
	private final String IMAGE = "image";
	private final String ARTICLE = "article";
	private final String TEXT = "text";
	private final String ADS_LOGO = "ads_logo";
	private final String ADS_URL = "ads_url";
	private final String TITLE = "title";
	private final String COVER = "cover";
	private final String SPONSOR = "ads";
	private final String ANDROID = "android";
	private final String BANNER = "banner";
	
	/**
	 * Parsed once in the constructor; every call to parseNSave reads this same object.
	 */
	private JSONObject mJSObject;
	
	public BookParser(byte[] xml, String mode) throws Exception {
		// Decoded with the platform default charset.
		data = new String(xml);
		this.mode = mode;
		// Throws if the text is not a JSON object, so no parser is built from bad input.
		mJSObject = new JSONObject(data);
	}

	/**
	 * Returns true only when the book id was new and at least one recipe was processed; an
	 * existing id or an empty recipes array returns false, and an exception while reading JSON
	 * propagates after the rollback.
	 */
	public boolean parseNSave(SQLiteDatabase dDB, String Table)
			throws Exception {

		boolean isOK = false;
		BookItem dBook = new BookItem();

		// Read before the duplicate check, so a missing "recipes" key throws even for a book
		// already saved.
		JSONArray menuitemArray = mJSObject.getJSONArray(RECIPES);

		// isNull is true for an absent key and for JSON null alike, so optional fields keep the
		// item's defaults.
		if(!mJSObject.isNull(ID)){
			dBook.mStrID = mJSObject.getString(ID);
		}
		
		if(!mJSObject.isNull(TITLE)){
			dBook.mStrName = mJSObject.getString(TITLE);
		}
		
		if(!mJSObject.isNull(COVER)){
			
			// A present cover must be an object with an "android" key, otherwise getString throws
			// and the whole call fails; sponsor and banner follow the same rule.
			JSONObject jTemp = mJSObject.getJSONObject(COVER);
			
			dBook.mStrUrlImg = jTemp.getString(ANDROID);
		}
		
		if(!mJSObject.isNull(SPONSOR)){
			
			JSONObject jTemp = mJSObject.getJSONObject(SPONSOR);
			
			dBook.mStrUrlSponsor = jTemp.getString(ANDROID);
		}
		
		if(!mJSObject.isNull(BANNER)){
			
			dBook.mStrUrlBanner = mJSObject.getJSONObject(BANNER).getString(ANDROID);
		}
		
		if(!mJSObject.isNull(KEYWORD)){
			
			dBook.mStrKeyword = mJSObject.getString(KEYWORD);
		}

		if (!isExist(dDB, "BOOK_SAVED", dBook.mStrID)) {

			// One transaction, so a recipe that fails to parse leaves neither the book row nor its
			// earlier recipes behind, and a later call saves the book whole.
			dDB.beginTransaction();
			try {
				saveBook(dBook, dDB, "BOOK_SAVED");

				if (menuitemArray.length() > 0) {
					for (int i = 0; i < menuitemArray.length(); i++) {

						RecipesItem item = new RecipesItem();
						JSONObject jTemp = menuitemArray.getJSONObject(i);

						// Each recipe is tied to its book through the book id, which saveItem
						// copies onto every child row.
						item.mStrIDBook = dBook.mStrID;
					
						if(!jTemp.isNull(ID)){
							item.mStrID = jTemp.getString(ID);
						}
					
						if(!jTemp.isNull(NAME)){
							item.mStrName = jTemp.getString(NAME);
						}
					
						if(!jTemp.isNull(PERMALINK)){
							item.mStrPermalink = jTemp.getString(PERMALINK);
						}
					
						if(!jTemp.isNull(SERVING)){
							item.mStrServing = jTemp.getString(SERVING);
						}
					
						if(!jTemp.isNull(COOK_TIME)){
							item.mStrCookTime = jTemp.getString(COOK_TIME);
						}
					
						if(!jTemp.isNull(INGREDIENTS_KEYWORD)){
							item.mStrKeyword = jTemp.getString(INGREDIENTS_KEYWORD);
						}
					
						if(!jTemp.isNull(INGREDIENTS_KEYWORD)){
							item.mStrKeyword = jTemp.getString(INGREDIENTS_KEYWORD);
						}
					
						// The JSON key "seasons" ends up in the "season" column.
						if(!jTemp.isNull(SEASONS)){
							item.mStrSeason = jTemp.getString(SEASONS);
						}
					
						if(!jTemp.isNull(CUISINE)){
							item.mStrCuisine = jTemp.getString(CUISINE);
						}
					
						if(!jTemp.isNull(COURSE)){
							item.mStrCourse = jTemp.getString(COURSE);
						}
					
						if(!jTemp.isNull(IMAGE)){
							item.mStrUrlImg = jTemp.getString(IMAGE);
						}
					
						if(!jTemp.isNull(ARTICLE)){
							item.mStrArticle = jTemp.getString(ARTICLE);
						}

						if(!jTemp.isNull(INGREDIENTS)){
						
							JSONArray jTempArray = jTemp.getJSONArray(INGREDIENTS);
						
							for (int x = 0; x < jTempArray.length(); x++) {

								IngredientsItem ingredient = new IngredientsItem();
							
								// Each ingredient entry must be an object; anything else throws
								// and rolls back the book.
								JSONObject jTempIngredients = jTempArray.getJSONObject(x);

								if(!jTempIngredients.isNull(TEXT)){
									ingredient.mStrText = jTempIngredients.getString(TEXT);
								}
							
								if(!jTempIngredients.isNull(KEYWORD)){
									ingredient.mStrKeyword = jTempIngredients.getString(KEYWORD);
								}
							
								if(!jTempIngredients.isNull(ADS_LOGO)){
									ingredient.mStrAdsImg = jTempIngredients.getString(ADS_LOGO);
								}
							
								if(!jTempIngredients.isNull(ADS_URL)){
									ingredient.mStrAdsUrl = jTempIngredients.getString(ADS_URL);
								}

								item.mIngredients.add(ingredient);
							}
						}

						if(!jTemp.isNull(DIRECTION)){
						
							JSONArray jTempArray = jTemp.getJSONArray(DIRECTION);
						
							for (int x = 0; x < jTempArray.length(); x++) {
							
								String temp = jTempArray.getString(x);
							
								item.mDirections.add(temp);
							}
						}

						saveItem(item, dDB, Table);
						// Set even if saveItem's inserts failed, since saveItem swallows its
						// errors.
						isOK = true;
					}
				}
				// Reached only when every recipe parsed; an exception before here skips it, so
				// endTransaction rolls back.
				dDB.setTransactionSuccessful();
				// The finally block runs endTransaction, committing the marked transaction, before
				// this value reaches the caller.
				return isOK;
			} finally {
				dDB.endTransaction();
			}
		}else{
			return isOK;
		}
	}

	public boolean isExist(SQLiteDatabase dDBmain, String Table, String id) {

		boolean isExist = false;

		String[] col = new String[] { "id" };
		// The id is bound as an argument, not spliced into the SQL; String.valueOf turns a null id
		// into the text "null".
		Cursor mCur = dDBmain.query(Table, col, "id=?", new String[] { String.valueOf(id) }, null, null,
				null);

		// Any matching row counts; the first one is enough.
		if (mCur.moveToFirst()) {
			isExist = true;
		}

		mCur.close();

		return isExist;
	}

	/**
	 * Inserts the recipe row, then one RECIPES_INGREDIENTS and one DIRECTION row per child, each
	 * keyed by book id and recipe id. Any exception here is dropped, which skips this recipe's
	 * remaining children while the caller's loop and commit carry on; SQLiteDatabase.insert itself
	 * reports failure by returning -1, which is ignored.
	 */
	private void saveItem(RecipesItem item, SQLiteDatabase dDBmain, String Table) {

		try {

			ContentValues value = new ContentValues();

			value.put("mode", mode);
			value.put("id_book", item.mStrIDBook);
			value.put("id", item.mStrID);
			value.put("name", item.mStrName);
			value.put("permalink", item.mStrPermalink);
			value.put("cook_time", item.mStrCookTime);
			value.put("serving", item.mStrServing);
			value.put("ingredient_keywords", item.mStrKeyword);
			value.put("season", item.mStrSeason);
			value.put("cuisine", item.mStrCuisine);
			value.put("course", item.mStrCourse);
			value.put("image", item.mStrUrlImg);
			value.put("article", item.mStrArticle);
			
			dDBmain.insert(Table, null, value);

			
			for (int i = 0; i < item.mIngredients.size(); i++) {

				saveIngredients(item.mIngredients.get(i), dDBmain, "RECIPES_INGREDIENTS", item.mStrIDBook, item.mStrID);
			}

			for (int i = 0; i < item.mDirections.size(); i++) {

				saveDirections(item.mDirections.get(i), dDBmain, "DIRECTION", item.mStrIDBook, item.mStrID);
			}

		} catch (Exception e) {

		}
	}

	private void saveIngredients(IngredientsItem item, SQLiteDatabase dDBmain,
			String Table, String idBook, String idRecipes) {

		try {

			ContentValues value = new ContentValues();

			value.put("mode", mode);
			value.put("id_book", idBook);
			value.put("id_recipes", idRecipes);
			value.put("text", item.mStrText);
			value.put("ads_img", item.mStrAdsImg);
			value.put("ads_url", item.mStrAdsUrl);
			value.put("keyword", item.mStrKeyword);

			dDBmain.insert(Table, null, value);

		} catch (Exception e) {

		}
	}

	private void saveDirections(String direction, SQLiteDatabase dDBmain,
			String Table, String idBook, String idRecipes) {

		try {

			ContentValues value = new ContentValues();

			value.put("mode", mode);
			value.put("id_book", idBook);
			value.put("id_recipes", idRecipes);
			value.put("text", direction);

			dDBmain.insert(Table, null, value);

		} catch (Exception e) {

		}
	}

	/**
	 * The book row starts at page 0 of 0 pages and carries no mode column.
	 */
	private void saveBook(BookItem item, SQLiteDatabase dDB, String Table) {

		try {

			ContentValues value = new ContentValues();

			value.put("page", 0);
			value.put("total_page", 0);
			value.put("id", item.mStrID);
			value.put("title", item.mStrName);
			value.put("keyword", item.mStrKeyword);
			value.put("cover", item.mStrUrlImg);
			value.put("sponsor", item.mStrUrlSponsor);
			value.put("banner", item.mStrUrlBanner);
			
			dDB.insert(Table, null, value);

		} catch (Exception e) {

		}
	}
}
