package com.brinodor.masakapa;

import android.view.View;

class ListCollectionClickListener implements View.OnClickListener{
	final ListCollection listCollection;
	ListCollectionClickListener(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void onClick(View v) {
		// The click is routed to the activity's back handling.
		listCollection.handleBack();
	}
}
