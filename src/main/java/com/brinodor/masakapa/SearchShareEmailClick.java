/*
 * Builds a long plain-text message for a search result and opens a send chooser. A Book of type
 * "1" becomes the recipe's summary, bulleted ingredients, numbered steps and an install line. Any
 * other type becomes the tip's description, url and the same install line. Each branch logs its
 * own Analytics event and sets its own subject.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;

import com.brinodor.model.Book;
import com.brinodor.model.Ingredient;
import com.brinodor.model.Recipe;
import com.brinodor.model.TipsItem;
import com.brinodor.util.Analytics;

class SearchShareEmailClick implements View.OnClickListener {
    final DetailRecipesSearch search;

    SearchShareEmailClick(DetailRecipesSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View view) {
        // Any exception while loading the item or building the text ends the tap with nothing
        // sent.
        try {
            Book book = (Book) ListCollection.items.get(this.search.position);
            Intent sharingIntent = new Intent("android.intent.action.SEND");
            sharingIntent.setType("text/plain");
            String text;
            if (book.type.equals("1")) {
                Recipe r = this.search.loadRecipe(book);
                Analytics analytics = Analytics.getInstance();
                analytics.trackEvent(this.search, "Detail_search_resep", "Share_email_resep", r.name, 0L);
                // The recipe body has three headed sections; for example, one ingredient "2 eggs"
                // and the steps "Beat" and "Fry" give the line '* 2 eggs' under Bahan, then '1.
                // Beat' and '2. Fry' under Langkah.
                text = "Ringkasan :\n" + r.article + "\n\n";
                text = text + "Bahan :\n";
                for (int a = 0; a < r.ingredients.size(); a++) {
                    Ingredient ing = (Ingredient) r.ingredients.get(a);
                    text = text + "* " + ing.text + "\n";
                }
                text = text + "\nLangkah :\n";
                for (int a2 = 0; a2 < r.directions.size(); a2++) {
                    // Steps are numbered from 1 by adding one to the zero-based index.
                    text = text + (a2 + 1) + ". " + ((String) r.directions.get(a2)) + "\n";
                }
                    text = text + "\n\nInstall aplikasi resep '" + "Masak Apa" + "' untuk smartphone & tablet Anda di http://apps.publisher.example.";
                    sharingIntent.putExtra("android.intent.extra.SUBJECT", "[" + "Masak Apa" + "] " + r.name);
            }else {
                TipsItem ti = this.search.loadTip(book.title);
                Analytics analytics = Analytics.getInstance();
                analytics.trackEvent(this.search, "Detail_search_tips", "Share_email_tips", ti.title, 0L);
                text = ti.description + "\n\n" + ti.url + "\n\nInstall aplikasi resep '" + "Masak Apa" + "' untuk smartphone & tablet Anda di http://apps.publisher.example.";
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra("android.intent.extra.SUBJECT", "[Tips " + "Masak Apa" + "] " + ti.title);
            }
            sharingIntent.putExtra("android.intent.extra.TEXT", text);
            this.search.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
        }
    }
}
