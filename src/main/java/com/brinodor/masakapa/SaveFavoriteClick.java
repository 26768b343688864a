/*
 * Saves the recipe at the current position under the key "7" unless isSaved already finds its id
 * there, then runs pendingTask on the UI thread. A fresh save sets r.isFavorite and turns the
 * favorite button unclickable and unfocusable with its on image, so further taps on it are not
 * delivered.
 */
package com.brinodor.masakapa;

import android.view.View;

import com.brinodor.model.Recipe;
import com.brinodor.util.Analytics;

class SaveFavoriteClick implements View.OnClickListener {
    final DetailRecipes recipes;

    SaveFavoriteClick(DetailRecipes recipes) {
        this.recipes = recipes;
    }

      @Override
      public void onClick(View view) {
        Recipe r = (Recipe) this.recipes.recipes.get(this.recipes.position);
        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(this.recipes, this.recipes.screenName, "Simpan_resep", r.name, 0L);
        Splash.initDatabase(this.recipes);
        // The check reads through a readable database and the save writes through a writable one,
        // both from Splash.database after initDatabase.
        if (this.recipes.isSaved("7", r.id, Splash.database.getReadableDatabase())) {
            this.recipes.toastMessage = R.string.save_fav_exist;
        } else {
            this.recipes.saveRecipe("7", Splash.database.getWritableDatabase(), r);
            r.isFavorite = true;
            this.recipes.favoriteButton.setFocusable(false);
            this.recipes.favoriteButton.setClickable(false);
            this.recipes.favoriteButton.setImageResource(R.drawable.save_favorite_on);
        }
        this.recipes.runOnUiThread(this.recipes.pendingTask);
    }
}
