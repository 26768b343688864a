/*
 * Holds the child views of one collection row so CollectionAdapter can rebind recycled rows
 * without looking them up again.
 */
package com.brinodor.masakapa;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinodor.custom.Museo;

class CollectionViewHolder{
	LinearLayout layout;
	Museo title;
	ImageView image;
	ImageView deleteButton;
	ImageView sponsorImage;
}
