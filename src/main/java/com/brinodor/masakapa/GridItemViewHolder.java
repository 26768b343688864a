/*
 * Caches a grid cell's ImageView in the view tag so GridRecipesAdapter can reuse it.
 */
package com.brinodor.masakapa;

import android.widget.ImageView;

class GridItemViewHolder{
	ImageView image;
}
