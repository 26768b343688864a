package com.brinodor.masakapa;

import android.view.View;

class RecipeFirstActionClick implements View.OnClickListener {
    final DetailRecipes recipes;

    RecipeFirstActionClick(DetailRecipes recipes) {
        this.recipes = recipes;
    }

    /**
     * Steps back one recipe. The second action button steps forward.
     */
    @Override
    public void onClick(View view) {
        this.recipes.previousRecipe();
    }
}
