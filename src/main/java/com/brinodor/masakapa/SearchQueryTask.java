/*
 * Searches the local database for ListCollection. It clears the shared items, wraps the query in a
 * %-wildcard pattern, and loads matching recipes and then tips. It then shows the results header,
 * updates the empty state and notifies the adapter. Database errors are swallowed, leaving
 * whatever loaded before the failure.
 */
package com.brinodor.masakapa;

import android.database.sqlite.SQLiteDatabase;

class SearchQueryTask implements Runnable{
	final ListCollection listCollection;
	final String query;
	SearchQueryTask(ListCollection listCollection, String query){
		super();
		this.listCollection = listCollection;
		this.query = query;
	}

	@Override
	public void run() {
		ListCollection.items.clear();
		// Spaces become wildcards. For example, "nasi goreng" becomes "%nasi%goreng%".
		String keyword = query;
		keyword = keyword.replaceAll(" ", "%");
		keyword = "%"+ keyword + "%";
		try {				
			Splash.initDatabase(listCollection);
			SQLiteDatabase db = Splash.database.getReadableDatabase();
			listCollection.loadRecipesByKeyword(keyword, db);		
			listCollection.loadTipsByKeyword(keyword, db);
		} catch (Exception e) {
			
		}
		listCollection.showSearchResults(ListCollection.pendingSearchKeyword);		
		listCollection.updateEmptyState();
		listCollection.adapter.notifyDataSetChanged();	
	}
}
