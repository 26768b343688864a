/*
 * On click, shows ListCollection's search bar, asks for the keyboard on the keyword field and
 * scrolls the list to position 0.
 */
package com.brinodor.masakapa;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchFocusClickListener implements View.OnClickListener{
	final ListCollection listCollection;
	SearchFocusClickListener(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void onClick(View v) {			
		listCollection.showSearchBar();
		
		InputMethodManager manager = (InputMethodManager)listCollection.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is only a request, so the system may decline to show the keyboard.
		manager.showSoftInput(listCollection.keywordInput, InputMethodManager.SHOW_IMPLICIT);		
		listCollection.listView.setSelection(0);
	}
}
