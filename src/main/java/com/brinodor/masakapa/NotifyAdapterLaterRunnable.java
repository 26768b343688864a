package com.brinodor.masakapa;

/**
 * Redraws the list after its items change. Must run on the UI thread.
 */
class NotifyAdapterLaterRunnable implements Runnable{
	final ListCollection listCollection;
	NotifyAdapterLaterRunnable(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void run() {
		listCollection.adapter.notifyDataSetChanged();
		
	}

}
