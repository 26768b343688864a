/*
 * Shows ListCollection's statusMessageRes string as a short toast, so set that field before
 * posting this to the UI thread.
 */
package com.brinodor.masakapa;

import android.widget.Toast;

class ShowToastRunnable implements Runnable{
	final ListCollection listCollection;
	ShowToastRunnable(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void run() {
		Toast.makeText(listCollection, listCollection.statusMessageRes, Toast.LENGTH_SHORT).show();	
	}

}
