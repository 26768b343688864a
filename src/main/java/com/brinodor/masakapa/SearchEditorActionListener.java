/*
 * Starts a local collection search on the keyboard's search action. For a non-blank trimmed
 * keyword it shows a cancelable progress dialog, stores the keyword and runs SearchRequestTask on
 * a new thread, off the UI thread. Blank input instead sets empty_search as the status and posts
 * finishAction.
 */
package com.brinodor.masakapa;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener{
	final ListCollection listCollection;
	
	SearchEditorActionListener(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String keyword = listCollection.keywordInput.getText().toString().trim();
			if(keyword != null && !keyword.equals("")){
				listCollection.progressDialog = ProgressDialog.show(listCollection, "", "Loading...");
				listCollection.progressDialog.setCancelable(true);

				// Stored statically. SearchQueryTask later reads it for the results header.
				ListCollection.pendingSearchKeyword = keyword;
				Runnable updateUi = new SearchRequestTask(this, keyword);						
				// Each search gets a fresh thread, and nothing here waits for or cancels an
				// earlier one.
				Thread thread = new Thread(updateUi);
				thread.start();
				
				handled = true;
			}else{
				listCollection.statusMessageRes = R.string.empty_search;
				listCollection.runOnUiThread(listCollection.finishAction);
			}
		}
		return handled;
	}

}
