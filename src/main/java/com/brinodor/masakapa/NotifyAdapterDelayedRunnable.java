package com.brinodor.masakapa;

/**
 * Redraws the list after its items change. Must run on the UI thread.
 */
class NotifyAdapterDelayedRunnable implements Runnable{
	final ListCollection listCollection;
	NotifyAdapterDelayedRunnable(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void run() {
		listCollection.adapter.notifyDataSetChanged();
		
	}

}
