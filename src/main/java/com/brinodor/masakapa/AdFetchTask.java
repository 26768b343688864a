/*
 * Background work started by BookDownloadClickListener: loads banner ad data, shows its image,
 * then starts the book download request, while a failure ends the loading dialog with a
 * not-connected message.
 */
package com.brinodor.masakapa;

import android.widget.ImageView;

import com.brinodor.model.AdInfo;
import com.brinodor.util.http.HttpFetcher;

class AdFetchTask implements Runnable {
    final BookDownloadClickListener downloadClick;
    final ImageView bannerView;

    AdFetchTask(BookDownloadClickListener downloadClick, ImageView bannerView) {
        this.downloadClick = downloadClick;
        this.bannerView = bannerView;
    }

    public void run() {
        try {
            HttpFetcher fetcher = new HttpFetcher();

            if (fetcher.fetch("http://ads.example/ads/apimobileapps/mdm/android/download")) {
                // If the fetch fails, dataHelper keeps whatever an earlier run stored, so the
                // check below may still show that older banner.
                downloadClick.adapter.menu.dataHelper = AdInfo.parse(fetcher.getData());
            }

            if (downloadClick.adapter.menu.dataHelper != null && downloadClick.adapter.menu.dataHelper.getImage() != null) {
                downloadClick.adapter.menu.runOnUiThread(new AdImageUpdater(this));
            }

            // Reached whether or not the ad fetch succeeded, so a missing ad never blocks the
            // download; only an exception skips it.
            downloadClick.adapter.menu.requestDownload(downloadClick.book.id);
        } catch (Exception e) {
            downloadClick.adapter.menu.loadingDialog.dismiss();

            downloadClick.adapter.menu.toastMessage = downloadClick.adapter.menu.getString(R.string.not_connected);
            downloadClick.adapter.menu.runOnUiThread(downloadClick.adapter.menu.refreshTask);
        }
    }
}
