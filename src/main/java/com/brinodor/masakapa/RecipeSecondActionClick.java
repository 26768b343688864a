package com.brinodor.masakapa;

import android.view.View;

class RecipeSecondActionClick implements View.OnClickListener {
    final DetailRecipes recipes;

    RecipeSecondActionClick(DetailRecipes recipes) {
        this.recipes = recipes;
    }

    /**
     * Steps forward one recipe. The first action button steps back.
     */
    @Override
    public void onClick(View view) {
        this.recipes.nextRecipe();
    }
}
