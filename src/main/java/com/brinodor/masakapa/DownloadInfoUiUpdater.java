/*
 * Runs on the UI thread to tag the given ImageView with the banner image URL from
 * GridRecipes.content and load it through the shared Splash image loader.
 */
package com.brinodor.masakapa;

class DownloadInfoUiUpdater implements Runnable{
	final DownloadInfoTask task;
	DownloadInfoUiUpdater(DownloadInfoTask task){
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.imageView.setTag(task.activity.content.getImage());
		Splash.imageLoader.display(task.activity.content.getImage(), task.imageView,false);
	}
}
