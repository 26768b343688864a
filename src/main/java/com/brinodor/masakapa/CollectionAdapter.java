/*
 * Renders each Book in a ListCollection list as a row. A row is inflated from list_item_collection
 * only when no recycled view is offered, and its child views are cached in a CollectionViewHolder
 * kept as the view tag. Every call then rebinds the background, delete button, title, image and
 * sponsor badge. Delete button visibility follows the listCollection's deleteMode flag, so
 * flipping it and notifying the adapter updates every row.
 */
package com.brinodor.masakapa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinodor.model.Book;
import com.brinodor.custom.Museo;
import com.brinodor.util.Utils;

import java.util.ArrayList;

class CollectionAdapter extends ArrayAdapter{
	
	/**
	 * Read on every getView to decide whether delete buttons show.
	 */
	final ListCollection listCollection;
	/**
	 * Same list handed to the superclass; rows read it directly by position, so changes to it
	 * appear once the adapter is notified.
	 */
	private ArrayList items;
	private Context context;
	private LayoutInflater inflater = null;

    public CollectionAdapter(ListCollection listCollection, Context context, int textViewResourceId, ArrayList objects) {
        super(context,textViewResourceId, objects);
    	this.listCollection = listCollection;
        this.items = objects;
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    }
  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Book book = (Book)items.get(position);
        View view = convertView;
        CollectionViewHolder holder;
 
    	// A recycled view reuses the holder saved in its tag, which skips the findViewById
    	// lookups.
    	if (view == null) {
    		 holder = new CollectionViewHolder();
    		 view = inflater.inflate(R.layout.list_item_collection, null);
    		 holder.layout = (LinearLayout) view.findViewById(R.id.layout_item);
    		 holder.title = (Museo)view.findViewById(R.id.title);
    		 holder.image = (ImageView) view.findViewById(R.id.img_url);
    		 holder.deleteButton = (ImageView) view.findViewById(R.id.delete);
    		 holder.sponsorImage= (ImageView) view.findViewById(R.id.book_sponsor);
    		 
    		 view.setTag(holder);
    	} else {
    		holder = (CollectionViewHolder)view.getTag();
    	}
    	
    	// Alternates row backgrounds: odd positions (1, 3, ...) get color 1 and even positions (0,
    	// 2, ...) get color 2.
    	if(position % 2 ==1 ){
    		holder.layout.setBackgroundResource(R.drawable.bg_list_color_1);
    	}else{
    		holder.layout.setBackgroundResource(R.drawable.bg_list_color_2);
    	}
    	 
    	if(listCollection.deleteMode == true){
    		holder.deleteButton.setVisibility(View.VISIBLE);
    	}else{
    		holder.deleteButton.setVisibility(View.GONE);
    	}
    	
    	// A null title leaves whatever text a recycled row already held. Type "15" entries get a
    	// "[Tips] " prefix and HTML-unescaped text, and other titles are shown as they are.
    	if(book.title != null){
        	if(book.type.equals("15")){
        		holder.title.setText("[Tips] " + Utils.unescapeHtml(book.title));
        	}else{
        		holder.title.setText(book.title);
        	}
    	} 
    	
    	// Tags the ImageView with the image URL, then asks the shared Splash loader to display it.
    	holder.image.setTag(book.image);
    	Splash.imageLoader.display(book.image, holder.image, true);     
    	
    	// The sponsor badge shows only for a non-empty sponsor URL. Otherwise it is hidden
    	// explicitly, so a recycled row does not keep a previous book's badge.
    	if(book.sponsor != null && !book.sponsor.equals("")){
    		holder.sponsorImage.setVisibility(View.VISIBLE);
        	holder.sponsorImage.setTag(book.sponsor);
        	Splash.imageLoader.display(book.sponsor, holder.sponsorImage, true); 
    	}else{
    		holder.sponsorImage.setVisibility(View.GONE);
    	}
    	return view;
    } 	
}
