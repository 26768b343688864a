/*
 * Forwards each tap straight to DetailRecipesSearch.showPrevious, with no logging or state of its
 * own.
 */
package com.brinodor.masakapa;

import android.view.View;

class SearchPreviousClick implements View.OnClickListener {
    final DetailRecipesSearch search;

    SearchPreviousClick(DetailRecipesSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View view) {
        this.search.showPrevious();
    }
}
