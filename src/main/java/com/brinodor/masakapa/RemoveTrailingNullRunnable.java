/*
 * Removes the null more-pages placeholder left at the end of items by the previous page. It is
 * posted before a new page of online results is appended.
 */
package com.brinodor.masakapa;

class RemoveTrailingNullRunnable implements Runnable{
	final OnlineSearchResponseReceiver receiver;

	RemoveTrailingNullRunnable(OnlineSearchResponseReceiver receiver){
		super();
		this.receiver = receiver;
	}

	@Override
	public void run() {
		// An empty list or a currentPage of 0 leaves items untouched.
		int index = receiver.listSearchOnline.items.size();
		// drops the trailing null placeholder that marks further pages
		if (receiver.listSearchOnline.currentPage > 0 && index != 0) {
			if (receiver.listSearchOnline.items.get(index - 1) == null) {
				receiver.listSearchOnline.items.remove(index - 1);
			}
		}		
	}
	

}
