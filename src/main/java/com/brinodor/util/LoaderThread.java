package com.brinodor.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.brinodor.util.http.BitmapLoader;

class LoaderThread extends Thread {
	final ImageLoader loader;

	LoaderThread(ImageLoader imageLoader) {
		this.loader = imageLoader;
	}

	/**
	 * Waits while the stack is empty, then serves one request per pass until interrupted.
	 */
	public void run() {
		try {
			while(true){
				// The size is checked under the lock, so a push and notify cannot fall between the
				// check and the wait.
				synchronized(loader.queue.requests) {
					if(loader.queue.requests.size() == 0){
						loader.queue.requests.wait();
					}
				}
				// The size is checked again after waking because the stack may still be empty, for
				// example after clearQueue(). It is checked once more under the lock, as clearQueue()
				// or removeRequests() may empty it before the pop.
				if(loader.queue.requests.size() != 0){
					LoadRequest loadRequest;
					synchronized(loader.queue.requests) {
						if(loader.queue.requests.size() == 0)
							continue;
						loadRequest = (LoadRequest) loader.queue.requests.pop();
					}

					// download the image
					Bitmap bitmap = BitmapLoader.downloadBitmap(loadRequest.url, loader.cacheDir, loader.scaleToFit);

					// cache the image
					if (null!=bitmap) {
						loader.cacheBitmap(loadRequest.url, bitmap);

						// The view may have been recycled for another URL during the download, so
						// the bitmap is only shown if the tag still matches.
						if(((String) loadRequest.view.getTag()).equals(loadRequest.url)){
							DisplayRunnable displayRunnable = new DisplayRunnable(loader, bitmap, loadRequest.view);
							((Activity)loadRequest.view.getContext()).runOnUiThread(displayRunnable);
						}
					}
				}
				// This also clears the interrupt flag. An interrupt during wait() ends the loop
				// through the catch.
				if(Thread.interrupted())
					break;
			}
		} catch (InterruptedException e) {
		}
	}
}
