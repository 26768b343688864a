/*
 * Posted to the UI thread by AdFetchTask; tags the loader banner with the ad image address and
 * asks the shared image loader to draw it.
 */
package com.brinodor.masakapa;

class AdImageUpdater implements Runnable {
    final AdFetchTask fetchTask;

    AdImageUpdater(AdFetchTask fetchTask) {
        this.fetchTask = fetchTask;
    }

    public void run() {
        fetchTask.bannerView.setTag(fetchTask.downloadClick.adapter.menu.dataHelper.getImage());
        Splash.imageLoader.display(fetchTask.downloadClick.adapter.menu.dataHelper.getImage(), fetchTask.bannerView, false);
    }
}
