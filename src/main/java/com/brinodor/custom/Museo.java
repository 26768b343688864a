/*
 * Sets the text's font from a styleable attribute: the value "bold" selects the 700-weight slab
 * font, and any other value or no value selects the 500 weight. Fonts come through TypefaceCache,
 * so views reuse one loaded typeface per file.
 */
package com.brinodor.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinodor.masakapa.StyleableIds;

public class Museo extends TextView {
	
	public Museo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, the attribute lookup and font load are skipped.
        if (isInEditMode()){
            return;
        }
        TypedArray tArray = context.obtainStyledAttributes(attrs,  
        		StyleableIds.Museo);
        
        String style = tArray.getString(0);
        tArray.recycle();
        
        if (style != null && 
        		style.equals("bold")){
	        Typeface tf = TypefaceCache.loadTypeface(
	        		"fonts/Museo_Slab_700.otf", getContext());
	        setTypeface(tf);
        }
        else {
        	Typeface tf = TypefaceCache.loadTypeface(
	        		"fonts/Museo_Slab_500.otf", getContext());
	        setTypeface(tf);
        }
    }
}
