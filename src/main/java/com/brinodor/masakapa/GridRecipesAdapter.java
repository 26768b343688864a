/*
 * Renders each Recipe in a grid as a single image cell. It inflates grid_item only when no
 * recycled view is given and keeps the cell's ImageView in a GridItemViewHolder stored as the tag.
 */
package com.brinodor.masakapa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brinodor.model.Recipe;

import java.util.ArrayList;

class GridRecipesAdapter extends ArrayAdapter{
	
    /**
     * Same list given to ArrayAdapter; cells read it by position on each getView.
     */
    private ArrayList items;
	private Context context;
	private LayoutInflater inflater;

    public GridRecipesAdapter(Context context, int textViewResourceId, ArrayList objects) {
        super(context,textViewResourceId, objects);
        this.items = objects;
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    }
  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	GridItemViewHolder holder;
        View view = convertView;
 
    	if (view == null) {
    		 view = inflater.inflate(R.layout.grid_item, null);
    		 holder = new GridItemViewHolder();
    		 holder.image = (ImageView) view.findViewById(R.id.img_grid);
    		 view.setTag(holder);
    	} else {
    		holder = (GridItemViewHolder)view.getTag();
    	}
    	
    	Recipe recipe = (Recipe)items.get(position);
    	
 
    	// Tags the cell with the recipe's image URL, then loads it through the shared Splash image
    	// loader; recycled cells are rebound on every call.
    	holder.image.setTag(recipe.image);
    	Splash.imageLoader.display(recipe.image, holder.image, false);        	
        return view;
    }
    
}
