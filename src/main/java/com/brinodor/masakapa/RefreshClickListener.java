/*
 * A click only hides ListCollection's search bar; no data is reloaded in this listener.
 */
package com.brinodor.masakapa;

import android.view.View;

class RefreshClickListener implements View.OnClickListener{
	final ListCollection listCollection;
	RefreshClickListener(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void onClick(View v) {
		listCollection.hideSearchBar();		
	}
}
