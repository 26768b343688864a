/*
 * Background job that runs before a book download. It fetches banner info and stores it on
 * GridRecipes.content, then schedules the banner image on the UI thread. After that it calls
 * requestDownload with the activity's bookId. Any exception dismisses pd and posts a not-connected
 * toast through toastRunnable.
 */
package com.brinodor.masakapa;

import android.widget.ImageView;

import com.brinodor.model.AdInfo;
import com.brinodor.util.http.HttpFetcher;

class DownloadInfoTask implements Runnable{
	final GridRecipes activity;
	final ImageView imageView;
	
	DownloadInfoTask(GridRecipes activity, ImageView imageView) {
		super();
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		try {
			HttpFetcher fetcher = new HttpFetcher();
			String url = "http://android.recipes.example/ads/apimobileapps/mdm/android/download";
			// content is replaced only when the fetch succeeds, so a banner loaded earlier stays
			// in place.
			if (fetcher.fetch (url) == true) {
				activity.content = AdInfo.parse(fetcher.getData());
			}
			// The banner is scheduled only when content with an image exists, while
			// requestDownload runs either way.
			if (activity.content != null && activity.content.getImage() != null) {
				activity.runOnUiThread(new DownloadInfoUiUpdater(this));
			}
			activity.requestDownload(activity.bookId);
		} catch (Exception e) {
			activity.pd.dismiss();
			activity.message = activity.getString(R.string.not_connected);
			activity.runOnUiThread(activity.toastRunnable);
		}
	}
	
	
}
