/*
 * Creates and upgrades the app's SQLite schema of six tables, all built from plain columns with no
 * primary keys or constraints, so the schema itself never rejects duplicate rows.
 * Splash.initDatabase keeps one shared instance of this helper. Other classes open that instance
 * as readable or writable.
 */
package com.brinodor.masakapa;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// Version 3 is the current schema. Raising this number makes the platform call onUpgrade
		// with the stored version the next time the database is opened.
		super(context, "DB_MASAKAPA", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Every table uses IF NOT EXISTS so that onUpgrade can run this whole method again without
		// failing on tables that are already there.
		database.execSQL("CREATE TABLE IF NOT EXISTS BOOK_ONLINE ("
				+ "page					TEXT,"
				+ "total_page			TEXT,"
				+ "id					TEXT,"
				+ "title				TEXT,"
				+ "keyword				TEXT,"
				+ "sponsor				TEXT,"
				+ "banner				TEXT,"
				+ "cover				TEXT"
				+ ");");
		database.execSQL("CREATE TABLE IF NOT EXISTS BOOK_SAVED ("
				+ "page					TEXT,"
				+ "total_page			TEXT,"
				+ "id					TEXT,"
				+ "title				TEXT,"
				+ "keyword				TEXT,"
				+ "sponsor				TEXT,"
				+ "banner				TEXT,"
				+ "cover				TEXT"
				+ ");");
		database.execSQL("CREATE TABLE IF NOT EXISTS RECIPES_SAVED ("
				+ "mode					TEXT,"
				+ "id_book				TEXT,"
				+ "id					TEXT,"
				+ "name					TEXT,"
				+ "permalink			TEXT,"
				+ "cook_time 			TEXT,"
				+ "serving				TEXT,"
				+ "ingredient_keywords	TEXT,"
				+ "season				TEXT,"
				+ "cuisine				TEXT,"
				+ "course				TEXT,"
				+ "image				TEXT,"
				+ "article				TEXT"
				+ ");");
		database.execSQL("CREATE TABLE IF NOT EXISTS RECIPES_INGREDIENTS ("
				+ "mode					TEXT,"
				+ "id_book				TEXT,"
				+ "id_recipes			TEXT,"
				+ "text					TEXT,"
				+ "ads_img				TEXT,"
				+ "ads_url				TEXT,"
				+ "keyword				TEXT"
				+ ");");
		database.execSQL("CREATE TABLE IF NOT EXISTS DIRECTION ("
				+ "mode					TEXT,"
				+ "id_book				TEXT,"
				+ "id_recipes			TEXT,"
				+ "text					TEXT"
				+ ");");
		// TIPS is the only table with INTEGER columns: page, total_page and downloaded. Every
		// column in the other tables is TEXT.
		database.execSQL("CREATE TABLE IF NOT EXISTS TIPS ("
				+ "page					INTEGER,"
				+ "total_page					INTEGER,"
				+ "mode					TEXT,"
				+ "downloaded			INTEGER,"
				+ "title				TEXT,"
				+ "description			TEXT,"
				+ "url					TEXT,"
				+ "date					TEXT,"
				+ "img					TEXT"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a version-2 database gets the two paging columns added to TIPS. The ALTERs run
		// before onCreate because its IF NOT EXISTS would skip the existing TIPS table rather than
		// extend it. Any other old version only gets the tables it is missing.
		if (oldVersion == 2 ) {
			String sql = "ALTER TABLE TIPS ADD COLUMN page INTEGER";
			String sql2 = "ALTER TABLE TIPS ADD COLUMN total_page INTEGER";
			db.execSQL(sql);
			db.execSQL(sql2);
		}
		
		onCreate(db);
	}

}
