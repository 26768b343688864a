/*
 * Holds a ListCollection and, each time it runs, sets that activity's menuLayout to GONE so the
 * menu stops taking up layout space.
 */
package com.brinodor.masakapa;

import android.view.View;

/**
 * Hides the menu layout. View changes must run on the UI thread.
 */
class HideMenuLayoutRunnable implements Runnable{

	final ListCollection listCollection;
	HideMenuLayoutRunnable(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void run() {
		listCollection.menuLayout.setVisibility(View.GONE);
		
	}

}
