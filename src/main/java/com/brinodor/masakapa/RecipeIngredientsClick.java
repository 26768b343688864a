/*
 * Ingredients button handler for DetailRecipes: it logs an event labelled with the name of the
 * recipe at the current position, then shows the ingredients tab.
 */
package com.brinodor.masakapa;

import android.view.View;

import com.brinodor.model.Recipe;
import com.brinodor.util.Analytics;

class RecipeIngredientsClick implements View.OnClickListener {
    final DetailRecipes recipes;

    RecipeIngredientsClick(DetailRecipes recipes) {
        this.recipes = recipes;
    }

    @Override
    public void onClick(View view) {
        Analytics analytics = Analytics.getInstance();
        // position must index into recipes; otherwise get throws and the tab is not switched.
        analytics.trackEvent(this.recipes, this.recipes.screenName, "Tombol_bahan_resep", ((Recipe) this.recipes.recipes.get(this.recipes.position)).name, 0L);
        this.recipes.showIngredientsTab();
    }
}
