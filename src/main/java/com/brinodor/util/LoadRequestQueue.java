/*
 * Keeps the pending image load requests for one ImageLoader in a Stack, so the newest request is
 * the first one popped. Callers and the loader thread share this stack and lock on it.
 */
package com.brinodor.util;

import android.widget.ImageView;

import java.util.Stack;

class LoadRequestQueue {
	final ImageLoader loader;
	Stack requests;

	LoadRequestQueue(ImageLoader imageLoader){
		this.loader = imageLoader;
		requests = new Stack();
	}

	//Removes all pending requests for this ImageView
	public void removeRequests(ImageView view){
		// The index advances only when nothing is removed, because removal shifts later elements
		// down. The lock keeps the loader thread from popping between the size check and get().
		synchronized(requests) {
			for(int i = 0 ;i < requests.size();){
				LoadRequest loadRequest = (LoadRequest) requests.get(i);
				if(loadRequest.view == view)
					requests.remove(i);
				else ++i;
			}
		}
	}
}
