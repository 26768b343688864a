/*
 * Button listener bound to one DetailRecipes screen at construction. Every click calls that
 * screen's previousRecipe and does nothing else.
 */
package com.brinodor.masakapa;

import android.view.View;

class RecipePreviousClick implements View.OnClickListener {
    final DetailRecipes recipes;

    RecipePreviousClick(DetailRecipes recipes) {
        this.recipes = recipes;
    }

    /**
     * Steps back one recipe. The next button steps forward.
     */
    @Override
    public void onClick(View view) {
        this.recipes.previousRecipe();
    }
}
