/*
 * Handles the broadcast that carries the recipe HTTP response for GridRecipes. The bytes are
 * parsed with RecipeParser in the grid's mode, the result goes into the shared Splash.recipeList,
 * and the grid is reloaded. If the body is missing or fails to parse, a parse-error or
 * not-connected toast is queued instead.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodor.parser.RecipeParser;

class RecipesResponseReceiver extends BroadcastReceiver {

	RecipesResponseReceiver(GridRecipes recipes) {
		super();
		gridRecipes = recipes;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
		// unregisterRecipesReceiver is called before any handling, whatever the outcome turns out
		// to be.
		gridRecipes.unregisterRecipesReceiver();
		// A null or zero-length body is treated as having no connection.
		if (response != null && response.length > 0) {
			try {
				final RecipeParser parser = new RecipeParser(response, gridRecipes.mode);
				// The shared list is replaced, and bookImage is set from the parser's banner,
				// before loadRecipeList runs.
				Splash.recipeList = parser.parseRecipes();
				gridRecipes.bookImage = parser.getBannerUrl();
				gridRecipes.loadRecipeList();
			} catch (Exception e) {
				gridRecipes.message = gridRecipes.getString(R.string.parse_error);
				gridRecipes.runOnUiThread(gridRecipes.toastRunnable);
			}
		} else {
			gridRecipes.message = gridRecipes.getString(R.string.not_connected);
			gridRecipes.runOnUiThread(gridRecipes.toastRunnable);
		}
		// The progress dialog is dismissed on every path, if it is still showing.
		if (gridRecipes.pd != null && gridRecipes.pd.isShowing()) {
			gridRecipes.pd.dismiss();
		}
	}

	final GridRecipes gridRecipes;
}
