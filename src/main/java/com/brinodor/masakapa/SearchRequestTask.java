/*
 * Background step started by SearchEditorActionListener. It calls startSearch with the keyword
 * field, logs a Koleksi/Search analytics event carrying the query, and then calls
 * showSearchMessage with the query.
 */
package com.brinodor.masakapa;

import com.brinodor.util.Analytics;

class SearchRequestTask implements Runnable{
	final SearchEditorActionListener listener;
	final String query;
	
	SearchRequestTask(SearchEditorActionListener listener, String query){
		super();
		this.listener = listener;
		this.query = query;
	}

	@Override
	public void run() {
		listener.listCollection.startSearch(listener.listCollection.keywordInput);
		Analytics.getInstance().trackEvent(listener.listCollection, "Koleksi", "Search", query, 0L);
		listener.listCollection.showSearchMessage(query);
	} 
	 
}
