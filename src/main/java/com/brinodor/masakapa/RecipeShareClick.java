/*
 * Share button handler for DetailRecipes: it logs the share to Analytics and opens a chooser for a
 * plain-text send intent. The subject is the bracketed app name plus the recipe name, and the text
 * is the recipe name with a fixed handle and link.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;

import com.brinodor.model.Recipe;
import com.brinodor.util.Analytics;

class RecipeShareClick implements View.OnClickListener {
    final DetailRecipes recipes;

    RecipeShareClick(DetailRecipes recipes) {
        this.recipes = recipes;
    }

    @Override
    public void onClick(View view) {
        // Any exception, such as a position outside the list, is caught, and the tap then does
        // nothing further.
        try {
            Recipe r = (Recipe) this.recipes.recipes.get(this.recipes.position);
            Analytics analytics = Analytics.getInstance();
            analytics.trackEvent(this.recipes, this.recipes.screenName, "Share_resep", r.name, 0L);
            String text = r.name + " via @" + "recipeapp" + " http://apps.publisher.example/masak-apa";
            Intent sharingIntent = new Intent("android.intent.action.SEND");
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra("android.intent.extra.SUBJECT", "[" + "Masak Apa" + "] " + r.name);
            sharingIntent.putExtra("android.intent.extra.TEXT", text);
            this.recipes.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
        }
    }
}
