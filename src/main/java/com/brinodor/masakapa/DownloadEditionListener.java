/*
 * Click handler that reports a download-edition event with the book name to Analytics and then
 * calls GridRecipes.showLoader.
 */
package com.brinodor.masakapa;

import android.view.View;

import com.brinodor.util.Analytics;

class DownloadEditionListener implements View.OnClickListener {

	DownloadEditionListener(GridRecipes g) {
		gridRecipes = g;
	}

	@Override
	public void onClick(View view) {
		Analytics.getInstance().trackEvent(gridRecipes, "Daftar_resep_edisi_online", "Download_edisi", gridRecipes.bookName, 0L);
		gridRecipes.showLoader();
	}

	final GridRecipes gridRecipes;
}
