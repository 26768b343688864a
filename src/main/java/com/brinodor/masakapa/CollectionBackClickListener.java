/*
 * Click listener that keeps its ListCollection and hands every click on its view to that
 * activity's handleBack, with no checks of its own.
 */
package com.brinodor.masakapa;

import android.view.View;

class CollectionBackClickListener implements View.OnClickListener{
	final ListCollection listCollection;
	CollectionBackClickListener(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void onClick(View v) {
		// The click is routed to the activity's back handling.
		listCollection.handleBack();
	}
}
