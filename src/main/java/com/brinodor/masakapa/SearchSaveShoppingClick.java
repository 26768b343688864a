/*
 * Saves the search result at the current position under the key "8". The Book from
 * ListCollection.items is turned into a Recipe by loadRecipe, logged, and stored unless isSaved
 * already finds its id. A fresh save marks the recipe and disables the shopping button with its on
 * image, and in either case pendingTask then runs on the UI thread.
 */
package com.brinodor.masakapa;

import android.view.View;

import com.brinodor.model.Book;
import com.brinodor.model.Recipe;
import com.brinodor.util.Analytics;

class SearchSaveShoppingClick implements View.OnClickListener {
    final DetailRecipesSearch search;

    SearchSaveShoppingClick(DetailRecipesSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View view) {
        Book b = (Book) ListCollection.items.get(this.search.position);
        Recipe r = this.search.loadRecipe(b);
        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(this.search, "Detail_search_resep", "Simpan_daftar_belanja", r.name, 0L);
        Splash.initDatabase(this.search);
        if (this.search.isSaved("8", r.id, Splash.database.getReadableDatabase())) {
            // The message goes into saveMessage, the field that SearchToastRunnable shows.
            this.search.saveMessage = R.string.save_shop_exist;
        } else {
            this.search.saveRecipe("8", Splash.database.getWritableDatabase(), r);
            r.isInShoppingList = true;
            this.search.shopListButton.setFocusable(false);
            this.search.shopListButton.setClickable(false);
            this.search.shopListButton.setImageResource(R.drawable.save_shop_on);
        }
        this.search.runOnUiThread(this.search.pendingTask);
    }
}
