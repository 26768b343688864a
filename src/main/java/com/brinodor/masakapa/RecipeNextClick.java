/*
 * Button listener that keeps the DetailRecipes screen it was built for and calls its nextRecipe on
 * every click.
 */
package com.brinodor.masakapa;

import android.view.View;

class RecipeNextClick implements View.OnClickListener {
    final DetailRecipes recipes;

    RecipeNextClick(DetailRecipes recipes) {
        this.recipes = recipes;
    }

    /**
     * Steps forward one recipe. The previous button steps back.
     */
    @Override
    public void onClick(View view) {
        this.recipes.nextRecipe();
    }
}
