/*
 * Reads a catalog's description and date from a JSON response into a TipsItem. The values come
 * from catalogs.content.data and catalogs.content.dateset.date. parseCatalog only fills the item.
 * saveCatalog fills it the same way and then writes it to the row keyed by mode and the item's
 * url. Either way the item is marked downloaded.
 */
package com.brinodor.parser;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import com.brinodor.model.TipsItem;

public class CatalogParser {
	private final String catalogsKey = "catalogs";
	private final String contentKey = "content";
	private final String dataKey = "data";
	private final String datesetKey = "dateset";
	private final String dateKey = "date";
	private JSONObject root;
	private String json = "";
	private String mode = "";
	
	public CatalogParser(byte[] data, String mode) throws JSONException{
		json = new String(data);
		this.mode = mode;
		root = new JSONObject(json);
	}
	
	/**
	 * Only updates existing rows. When no row matches this mode and url, nothing is written and no
	 * row is added.
	 */
	private void updateCatalog(TipsItem tipsItem, SQLiteDatabase sqlite, String tableName)
	{
		try {
			ContentValues values = new ContentValues();
			values.put("mode", mode);
			values.put("downloaded", tipsItem.downloaded);
			values.put("description", tipsItem.description);
			values.put("date", tipsItem.date);
			// escape single quotes for the SQL literal
			String url = tipsItem.url.replaceAll("'", "''");
			// A url of a'b, for example, appears as 'a''b' inside the quoted where clause.
			sqlite.update(tableName, values, "mode" + "='" + mode + "' and "
					+ "url" + "='" + url + "'", null);
		} catch (Exception e) {
			
		}
	}
	
	public void saveCatalog(SQLiteDatabase sqlite, String tableName, TipsItem tipsItem) throws JSONException{
		JSONObject objItem = root.getJSONObject(catalogsKey);
		JSONObject content = objItem.getJSONObject(contentKey);
		// A missing or null data or date leaves the item's previous value in place.
		if (content.isNull(dataKey) == false)
			tipsItem.description = content.getString(dataKey);
		if (content.isNull(datesetKey) == false && 
				content.getJSONObject(datesetKey).isNull(dateKey) == false)
			tipsItem.date = content.getJSONObject(datesetKey).getString(dateKey);
		tipsItem.downloaded = true;
		updateCatalog(tipsItem, sqlite, tableName);
    }
	
	public void parseCatalog(TipsItem tipsItem) throws JSONException{
		JSONObject objItem = root.getJSONObject(catalogsKey);
		JSONObject content = objItem.getJSONObject(contentKey);
		if (content.isNull(dataKey) == false)
			tipsItem.description = content.getString(dataKey);
		if (content.isNull(datesetKey) == false && 
				content.getJSONObject(datesetKey).isNull(dateKey) == false)
			tipsItem.date = content.getJSONObject(datesetKey).getString(dateKey);
		tipsItem.downloaded = true;
    }
}
