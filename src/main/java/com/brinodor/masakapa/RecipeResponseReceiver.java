/*
 * Receives the HTTP response broadcast for DetailRecipes and calls stopDownloadReceiver first. It
 * then either parses the bytes into the recipe at the current position and shows it, or sets
 * toastMessage and runs pendingTask on the UI thread. In each branch the progress dialog is
 * dismissed at the end if it is showing.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodor.model.Recipe;
import com.brinodor.parser.RecipeParser;

class RecipeResponseReceiver extends BroadcastReceiver {
    final DetailRecipes recipes;

    RecipeResponseReceiver(DetailRecipes recipes) {
        this.recipes = recipes;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
        recipes.stopDownloadReceiver();
        // A null or empty body is treated as no connection, while a failure while parsing or
        // showing the recipe sets the parse error message instead.
        if (response != null && response.length > 0) {
            try {
                Recipe r = (Recipe) recipes.recipes.get(recipes.position);
                new RecipeParser(response, recipes.mode).parseRecipe(r);
                recipes.showRecipe(r);
            } catch (Exception exception) {
                recipes.toastMessage = R.string.parse_error;
                recipes.runOnUiThread(recipes.pendingTask);
            }
        } else {
            recipes.toastMessage = R.string.not_connected;
            recipes.runOnUiThread(recipes.pendingTask);
        }
        if (recipes.progressDialog != null && recipes.progressDialog.isShowing()) {
            recipes.progressDialog.dismiss();
        }
    }

}
