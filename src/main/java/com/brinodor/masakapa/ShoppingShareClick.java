/*
 * Share button handler for DetailShopping: it logs the share with the recipe name and opens a
 * plain-text send chooser. The subject adds the shopping-list prefix to the recipe name, and the
 * text is the recipe name with a fixed handle and link.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;

import com.brinodor.util.Analytics;

class ShoppingShareClick implements View.OnClickListener {
    final DetailShopping shopping;

    ShoppingShareClick(DetailShopping shopping) {
        this.shopping = shopping;
    }

    @Override
    public void onClick(View view) {
        // A null recipe or any other failure is caught, and the tap then has no effect.
        try {
            String text;
            Analytics analytics = Analytics.getInstance();
            analytics.trackEvent(this.shopping, "Detail_daftar_belanja", "Share_daftar_belanja", this.shopping.recipe.name, 0L);
            text = this.shopping.recipe.name + " via @" + "recipeapp" + " http://apps.publisher.example/masak-apa";
            Intent sharingIntent = new Intent("android.intent.action.SEND");
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra("android.intent.extra.SUBJECT", "[" + "Masak Apa" + "] " + "Daftar Belanja " + this.shopping.recipe.name);
            sharingIntent.putExtra("android.intent.extra.TEXT", text);
            this.shopping.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
        }
    }
}
