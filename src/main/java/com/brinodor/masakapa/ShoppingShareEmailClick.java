/*
 * Shares the shopping list of DetailShopping's recipe as plain text. It logs the event, writes
 * each ingredient's text as a bulleted line under a Bahan heading, appends the install line, and
 * opens a send chooser with the shopping-list subject.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;

import com.brinodor.model.Ingredient;
import com.brinodor.util.Analytics;

class ShoppingShareEmailClick implements View.OnClickListener {
    final DetailShopping shopping;

    ShoppingShareEmailClick(DetailShopping shopping) {
        this.shopping = shopping;
    }

    @Override
    public void onClick(View view) {
        try {
            Analytics analytics = Analytics.getInstance();
            analytics.trackEvent(this.shopping, "Detail_daftar_belanja", "Share_email_daftar_belanja", this.shopping.recipe.name, 0L);
            String text = "Bahan :\n";
            // There is one line per ingredient in list order; for example, the ingredients 'salt'
            // and 'rice' give '* salt' then '* rice', and an empty list leaves only the heading.
            for (int a = 0; a < this.shopping.recipe.ingredients.size(); a++) {
                Ingredient ing = (Ingredient) this.shopping.recipe.ingredients.get(a);
                text = text + "* " + ing.text + "\n";
            }
            text = text + "\n\nInstall aplikasi resep '" + "Masak Apa" + "' untuk smartphone & tablet Anda di http://apps.publisher.example.";
            Intent sharingIntent = new Intent("android.intent.action.SEND");
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra("android.intent.extra.SUBJECT", "[" + "Masak Apa" + "] " + "Daftar Belanja " + this.shopping.recipe.name);
            sharingIntent.putExtra("android.intent.extra.TEXT", text);
            this.shopping.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
        }
    }
}
