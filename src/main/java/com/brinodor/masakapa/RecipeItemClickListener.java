/*
 * Click handler for the recipe grid. It opens DetailRecipes for the tapped item, passing the
 * grid's mode, book, page and position as extras, and then finishes the grid.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class RecipeItemClickListener implements AdapterView.OnItemClickListener {

	RecipeItemClickListener(GridRecipes g) {
		gridRecipes = g;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		final Intent intent = new Intent(gridRecipes, com.brinodor.masakapa.DetailRecipes.class);
		// Mode "11" is sent on as "12"; every other mode passes through unchanged.
		if(gridRecipes.mode.equals("11") == true) {
			intent.putExtra("mode", "12");
		} else {
			intent.putExtra("mode", gridRecipes.mode);
		}
		intent.putExtra("id_book", gridRecipes.bookId);
		// position is the tapped index in the adapter. last_position is the grid's own position
		// field, which is a separate value.
		intent.putExtra("position", position);
		intent.putExtra("name", gridRecipes.bookName);
		intent.putExtra("image", gridRecipes.bookImage);
		intent.putExtra("prev_page", gridRecipes.page);
		intent.putExtra("reverse", false);
		intent.putExtra("last_position", gridRecipes.position);
		gridRecipes.startActivity(intent);
		// Finishing takes the grid off the back stack, so it is not kept behind the detail screen.
		gridRecipes.finish();
	}

	final GridRecipes gridRecipes;
}
