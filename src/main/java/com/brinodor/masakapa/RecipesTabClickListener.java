/*
 * Switches ListCollection to the favourite recipes list, mode "7". It sets the mode, shows the
 * recipes tab, reloads favourites through loadFavoriteRecipes and scrolls to the first row.
 */
package com.brinodor.masakapa;

import android.view.View;

class RecipesTabClickListener implements View.OnClickListener{
	final ListCollection listCollection;
	RecipesTabClickListener(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void onClick(View v) {
		// Tapping the already active tab does nothing, so the list is neither reloaded nor
		// scrolled.
		if(!listCollection.mode.equals("7")){
			listCollection.mode = "7";
			listCollection.showRecipesTab();
			listCollection.loadFavoriteRecipes();	
			listCollection.listView.setSelection(0);
		}	
	}
}
