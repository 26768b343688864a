/*
 * Steps button handler for DetailRecipesSearch: it logs an event labelled with the title of the
 * Book at the current ListCollection.items position, then calls showDirectionsTab.
 */
package com.brinodor.masakapa;

import android.view.View;

import com.brinodor.model.Book;
import com.brinodor.util.Analytics;

class SearchStepsClick implements View.OnClickListener {
    final DetailRecipesSearch search;

    SearchStepsClick(DetailRecipesSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View view) {
        Analytics analytics = Analytics.getInstance();
        // The event is logged first; if the lookup throws, the tab is not switched.
        analytics.trackEvent(this.search, "Detail_search_resep", "Tombol_langkah_resep", ((Book) ListCollection.items.get(this.search.position)).title, 0L);
        this.search.showDirectionsTab();
    }
}
