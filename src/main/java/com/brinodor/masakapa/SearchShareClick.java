/*
 * Share handler for a search result that may be a recipe or a tip, where the type of the Book at
 * the current ListCollection.items position picks the branch. Type "1" loads the recipe and shares
 * its name with a fixed handle and link. Any other type loads the tip by the book's title and
 * shares the tip title and its url. Both branches log a share event and open a plain-text send
 * chooser.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;

import com.brinodor.model.Book;
import com.brinodor.model.Recipe;
import com.brinodor.model.TipsItem;
import com.brinodor.util.Analytics;

class SearchShareClick implements View.OnClickListener {
    final DetailRecipesSearch search;

    SearchShareClick(DetailRecipesSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View view) {
        try {
            Book book = (Book) ListCollection.items.get(this.search.position);
            Intent sharingIntent = new Intent("android.intent.action.SEND");
            sharingIntent.setType("text/plain");
            String text;

            // Anything other than "1", including an unknown type, goes to the tip branch.
            if (book.type.equals("1")) {
                Recipe r = this.search.loadRecipe(book);
                Analytics analytics = Analytics.getInstance();
                analytics.trackEvent(this.search, "Detail_search_resep", "Share_resep", r.name, 0L);
                text = r.name + " via @" + "recipeapp" + " http://apps.publisher.example/masak-apa";
                sharingIntent.putExtra("android.intent.extra.SUBJECT", "[" + "Masak Apa" + "] " + r.name);
            } else {
                TipsItem ti = this.search.loadTip(book.title);
                Analytics analytics = Analytics.getInstance();
                analytics.trackEvent(this.search, "Detail_search_tips", "Share_tips", ti.title, 0L);
                text = "[Tips " + "Masak Apa" + "] " + ti.title + " via @" + "recipeapp" + " " + ti.url;
                sharingIntent.putExtra("android.intent.extra.SUBJECT", "[Tips " + "Masak Apa" + "] " + ti.title);
            }
            sharingIntent.putExtra("android.intent.extra.TEXT", text);
            this.search.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
        }
    }
}
