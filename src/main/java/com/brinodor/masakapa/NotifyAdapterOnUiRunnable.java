/*
 * Notifies ListCollection's adapter that its data changed, so the list view rebinds its rows.
 */
package com.brinodor.masakapa;

class NotifyAdapterOnUiRunnable implements Runnable{

	final ListCollection listCollection;
	NotifyAdapterOnUiRunnable(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void run() {
		listCollection.adapter.notifyDataSetChanged();	
	}
}
