/*
 * Saves the recipe at the current position under the key "8" unless isSaved already finds its id
 * there, then runs pendingTask on the UI thread. A fresh save sets r.isInShoppingList and turns
 * the shopping button unclickable and unfocusable with its on image, so further taps on it are not
 * delivered.
 */
package com.brinodor.masakapa;

import android.view.View;

import com.brinodor.model.Recipe;
import com.brinodor.util.Analytics;

class SaveShoppingListClick implements View.OnClickListener {
    final DetailRecipes recipes;

    SaveShoppingListClick(DetailRecipes recipes) {
        this.recipes = recipes;
    }

    @Override
    public void onClick(View view) {
        Recipe r = (Recipe) this.recipes.recipes.get(this.recipes.position);
        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(this.recipes, this.recipes.screenName, "Simpan_daftar_belanja", r.name, 0L);
        Splash.initDatabase(this.recipes);
        // When the id already exists, only toastMessage is set and the button stays active.
        if (this.recipes.isSaved("8", r.id, Splash.database.getReadableDatabase())) {
            this.recipes.toastMessage = R.string.save_shop_exist;
        } else {
            this.recipes.saveRecipe("8", Splash.database.getWritableDatabase(), r);
            r.isInShoppingList = true;
            this.recipes.shopListButton.setFocusable(false);
            this.recipes.shopListButton.setClickable(false);
            this.recipes.shopListButton.setImageResource(R.drawable.save_shop_on);
        }
        this.recipes.runOnUiThread(this.recipes.pendingTask);
    }
}
