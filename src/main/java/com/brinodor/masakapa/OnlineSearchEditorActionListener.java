/*
 * Starts an online recipe search on ListSearchOnline when the keyboard's search action fires. With
 * a keyword it hides the keyboard, shows the results label and resets paging to page 1. It then
 * opens a cancelable progress dialog, clears the old results, unregisters the search receiver and
 * calls startSearch.
 */
package com.brinodor.masakapa;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class OnlineSearchEditorActionListener implements TextView.OnEditorActionListener{
	final ListSearchOnline listSearchOnline;
	OnlineSearchEditorActionListener(ListSearchOnline listSearchOnline){
		super();
		this.listSearchOnline = listSearchOnline;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Other editor actions return false, so the default handling still applies.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String keyword = listSearchOnline.keywordInput.getText().toString().trim();
			// trim() never returns null, so only the empty check matters here. Whitespace-only
			// input counts as empty and shows the empty_search toast instead.
			if(keyword != null && !keyword.equals("")){
				
				InputMethodManager manager = (InputMethodManager)listSearchOnline.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(listSearchOnline.keywordInput.getWindowToken(), 0);
				
				listSearchOnline.keyword = keyword;
				listSearchOnline.searchLabel.setText("Hasil pencarian : " + listSearchOnline.keyword);
				listSearchOnline.searchLabel.setVisibility(View.VISIBLE);					
				listSearchOnline.currentPage = 1;
				
				listSearchOnline.progressDialog = ProgressDialog.show(listSearchOnline, "", "Loading...");
				listSearchOnline.progressDialog.setCancelable(true);
				
				// Both the static searchResults and the displayed items are cleared, so page 1
				// starts from an empty list.
				ListSearchOnline.searchResults.clear();
				listSearchOnline.items.clear();
					
				listSearchOnline.unregisterSearchReceiver();	
				listSearchOnline.startSearch();			
				
				handled = true;
			}else{
				listSearchOnline.toastMessage = R.string.empty_search;
				listSearchOnline.runOnUiThread(listSearchOnline.updateTask);
			}
		}
		return handled;
	}

}
