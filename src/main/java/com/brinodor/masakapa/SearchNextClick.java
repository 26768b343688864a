/*
 * Forwards each tap straight to DetailRecipesSearch.showNext, with no logging or state of its own.
 */
package com.brinodor.masakapa;

import android.view.View;

class SearchNextClick implements View.OnClickListener {
    final DetailRecipesSearch search;

    SearchNextClick(DetailRecipesSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View view) {
        this.search.showNext();
    }
}
