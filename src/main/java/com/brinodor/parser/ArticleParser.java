/*
 * Parses a JSON article listing for one mode and page into TipsItem objects and can cache them in
 * an SQLite table. The constructor decodes the bytes with the platform default charset and parses
 * the root object once, and parseArticles and parseTotalPage both read from it. saveArticles ties
 * these together: it parses the items and the page count, then compares page 1 with the cached
 * rows. When they differ, or for any later page, it deletes the old rows and inserts new ones,
 * each stamped with the mode, page and total page count held in the fields.
 */
package com.brinodor.parser;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brinodor.model.TipsItem;

public class ArticleParser {
	
	private JSONObject root;
	private String body;
	private String mode; 
	private int page;
	private int totalPage;
	
	private final String resultKey = "result";
	private final String metadataKey = "metadata";
	private final String titleKey = "title";
	private final String pubDateKey = "pubDate";
	private final String resumeKey = "resume";
	private final String coverKey = "cover";
	private final String urlKey = "url";
	private final String totalPageKey = "total_page";
	
	public ArticleParser(byte[] data, String mode, int page) throws JSONException{
		body = new String(data);
		this.mode = mode;
		this.page = page;
		root = new JSONObject (body);
	}
	
	/**
	 * Writes one row, so totalPage must already be set by saveArticles. Any exception is
	 * swallowed, so a failed row is skipped and the remaining inserts continue.
	 */
	private void insertArticle(TipsItem item, SQLiteDatabase db, String tablename){
		try {
			ContentValues values = new ContentValues();
			values.put("mode", mode);
			values.put("page", page);
			values.put("total_page", totalPage);
			values.put("downloaded", item.downloaded);
			values.put("title", item.title);
			values.put("description", item.description);
			values.put("url", item.url);
			values.put("date", item.date);
			values.put("img", item.image);	
			db.insert(tablename, null, values);
		}
		catch (Exception e){
		}
	}
	
	/**
	 * Throws JSONException when the result key is missing or is not an array. Absent or null
	 * fields leave the item's defaults, and downloaded is always false.
	 */
	public ArrayList parseArticles() throws JSONException{
		ArrayList result = new ArrayList();
		JSONArray resultArray = root.getJSONArray(resultKey);
		if (resultArray.length() > 0){
			for (int i=0;i<resultArray.length();i++){
				TipsItem item = new TipsItem();
				JSONObject obj = resultArray.getJSONObject(i);
				item.downloaded = false;
				if (!obj.isNull(titleKey)) item.title = obj.getString(titleKey);
				if (!obj.isNull(urlKey)) item.url = obj.getString(urlKey);
				if (!obj.isNull(pubDateKey)) item.date = obj.getString(pubDateKey);				
				if (!obj.isNull(resumeKey)) item.description = obj.getString(resumeKey);
				if (!obj.isNull(coverKey)) item.image = obj.getString(coverKey);				
				result.add(item);
			}			
		}
		return result;
	}
	
	public boolean saveArticles(SQLiteDatabase db, String tablename) throws JSONException{
		boolean iscached = false;
		ArrayList list = parseArticles();
		// Read before inserting because insertArticle copies totalPage into every row.
		totalPage = parseTotalPage();
		if (list.size()>0){
			if (page==1) iscached = isSameAsCached(db, tablename, list);
			else iscached = false;
			if (!iscached){
				// Page 1 clears every cached page of this mode, so a refreshed first page also
				// drops later pages, while other pages replace only their own rows. An empty list
				// deletes nothing and returns false.
				if (page==1) db.delete(tablename,"mode=?",new String[] { String.valueOf(mode) });
				else db.delete(tablename,"mode=? and page=?",new String[] { String.valueOf(mode), String.valueOf(page) });
				
				for (int i=0;i<list.size();i++){
					TipsItem item = (TipsItem) list.get(i);
					insertArticle(item, db, tablename);
				}
			}
		}
		return iscached;
	}
	
	// True when the cached first page holds exactly the titles of the given list
	public boolean isSameAsCached(SQLiteDatabase db, String tablename, ArrayList list){
		boolean iscached = false;
		// The cursor holds the cached titles of page 1. With cached A, B and a list of B, A, both
		// titles are found and the result is true; an empty cache gives false.
		Cursor c = db.query(tablename, new String[] { "title" }, "mode=? and page='1'", new String[] { String.valueOf(mode) }, null, null, null);
		if (c.moveToFirst()) {
			int len = c.getCount();			
			if (len == list.size()) {
				for (int i=0;i<len;i++){
					String title = c.getString(0);					
					for (int j=0;j<list.size();j++){
						if (title.equals(((TipsItem)list.get(j)).title)){
							iscached = true;
							break;
						}
						else iscached = false;
					}
					// Stops at the first cached title not found in the list; otherwise iscached
					// stays true from the last match.
					if (!iscached) break;
					c.moveToNext();
				}
			}
		}		
		c.close();
		return iscached;
	}
	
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
