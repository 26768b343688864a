/*
 * Shows DetailRecipes.toastMessage as a short toast, reading the field when run rather than when
 * constructed.
 */
package com.brinodor.masakapa;

import android.widget.Toast;

class DetailRecipesToastRunnable implements Runnable {
    final DetailRecipes recipes;
    
    DetailRecipesToastRunnable(final DetailRecipes recipes) {
        this.recipes = recipes;
    }
    
    @Override
    public void run() {
        Toast.makeText(recipes, recipes.toastMessage, Toast.LENGTH_SHORT).show();
    }
}
