/*
 * Receives one page of online search results for ListSearchOnline. It clears the loading-more flag
 * and unregisters the search receiver. It then parses the total page count and the recipes,
 * appending each recipe to both the static searchResults and the displayed items. Finally it
 * refreshes the list and empty view and closes the progress dialog. When more pages remain, a null
 * entry is appended as a placeholder, and RemoveTrailingNullRunnable takes it off when the next
 * response arrives.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodor.model.Recipe;
import com.brinodor.parser.RecipeListParser;

import java.util.ArrayList;

class OnlineSearchResponseReceiver extends BroadcastReceiver{
	final ListSearchOnline listSearchOnline;
	
	OnlineSearchResponseReceiver(ListSearchOnline listSearchOnline){
		super();
		this.listSearchOnline = listSearchOnline;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
		ListSearchOnline.loadingMore = false;				
		listSearchOnline.unregisterSearchReceiver();
		
		if (response != null && response.length > 0) {
			try {
				Runnable removeNull = new RemoveTrailingNullRunnable(this);
				listSearchOnline.runOnUiThread(removeNull);
				
				RecipeListParser parser = new RecipeListParser(response);
				listSearchOnline.totalPages = parser.parseTotalPage();
				ArrayList recipes = parser.parseRecipes();
				for (int i = 0; i < recipes.size(); i++) {
					Recipe recipe = (Recipe)recipes.get(i); 
					ListSearchOnline.searchResults.add(recipe);
					listSearchOnline.items.add(recipe);
				}
				// For example, page 2 of 5 adds the null placeholder, while page 5 of 5 does not.
				if(listSearchOnline.currentPage < listSearchOnline.totalPages){
					listSearchOnline.items.add(null);
				}	
			} catch (Exception e) {
				listSearchOnline.toastMessage = R.string.parse_error;
				listSearchOnline.runOnUiThread(listSearchOnline.updateTask);
			}
			listSearchOnline.resultsAdapter.notifyDataSetChanged();
		} else {
			listSearchOnline.toastMessage = R.string.not_connected;
			listSearchOnline.runOnUiThread(listSearchOnline.updateTask);
		}		
		listSearchOnline.updateEmptyView();
		if (listSearchOnline.progressDialog != null && listSearchOnline.progressDialog.isShowing()) {
			listSearchOnline.progressDialog.dismiss();
		}	
	}

}
