/*
 * Caches the views of one shopping list_item row, stored in the row's tag by ShoppingAdapter.
 */
package com.brinodor.masakapa;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinodor.custom.Museo;

class ShoppingViewHolder {
    Museo title;
    ImageView cover;
    LinearLayout itemLayout;
    ImageView deleteButton;
}
