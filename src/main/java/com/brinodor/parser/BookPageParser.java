/*
 * Turns one JSON page of a book listing into Book objects and can write that page into a SQLite
 * table. The constructor parses the whole response once. parseBooks reads the "books" array.
 * replacePageBooks clears the page's old rows and then calls insertBook for each book. Two fields
 * are shared state written into every inserted row: page, which comes from the caller, and
 * totalPages, which comes from the response.
 */
package com.brinodor.parser;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import com.brinodor.model.Book;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookPageParser {
	private final String totalPagesKey = "total_pages";
	private final String booksKey = "books";
	private final String idKey = "id";
	private final String titleKey = "title";
	private final String keywordKey = "keyword";
	private final String coverKey = "cover";
	private final String adsKey = "ads";
	private JSONObject root;
	private String json = "";
	private int page;
	private int totalPages;
	
	public BookPageParser(byte[] data, int pg) throws JSONException {
		json = new String(data);
		root = new JSONObject(json);
		page = pg;
	}
	
	/**
	 * Every book must carry all five keys, because getString throws when one is missing. An empty
	 * array gives an empty list.
	 */
	public ArrayList parseBooks() throws JSONException{
		ArrayList books = new ArrayList<Book>();
		JSONArray arrItem = root.getJSONArray(booksKey);
		
		if (root.isNull(totalPagesKey) == false)
			totalPages = root.getInt(totalPagesKey);
		
		if (arrItem.length() > 0) {
			for (int i=0; i<arrItem.length(); i++) {
				JSONObject objItem = arrItem.getJSONObject(i);
				Book book = new Book();
				book.id = objItem.getString(idKey);
				book.title = objItem.getString(titleKey);
				book.cover = objItem.getString(coverKey);
				book.sponsor = objItem.getString(adsKey);
				book.keyword = objItem.getString(keywordKey);
				books.add(book);
			}
		}
		
		return books;
    }
	
	public void replacePageBooks(SQLiteDatabase sqlite, String tableName) throws JSONException{
		JSONArray arrItem = root.getJSONArray(booksKey);
		
		if (root.isNull(totalPagesKey) == false)
			totalPages = root.getInt(totalPagesKey);
		
		if (arrItem.length() > 0) {
			// parseBooks throws on an incomplete book before any row is deleted.
			ArrayList books = parseBooks();
			// Page 1 empties the whole table, so a fresh first page also drops every older page.
			// Page 3, for example, deletes only rows whose page is '3'.
			if (page == 1)
				sqlite.delete(tableName, null, null);
			else 
				sqlite.delete(tableName, "page='" + page + "'", null);
			for (int i=0; i<books.size(); i++) {
				insertBook((Book) books.get(i), sqlite, tableName);
			}
		}
    }
	
	/**
	 * total_page is 0 unless parseBooks or replacePageBooks found total_pages first. An exception
	 * here is caught and not rethrown, so the calling loop moves on to the next book.
	 */
	public void insertBook(Book book, SQLiteDatabase sqlite, String tableName)
	{
		try {
			ContentValues values = new ContentValues();
			values.put("page", page);
			values.put("total_page", totalPages);
			values.put("id", book.id);
			values.put("title", book.title);
			values.put("keyword", book.keyword);
			values.put("cover", book.cover);
			values.put("sponsor", book.sponsor);		
			sqlite.insert(tableName, null, values);
		} catch (Exception e) {
			
		}
	}
}
