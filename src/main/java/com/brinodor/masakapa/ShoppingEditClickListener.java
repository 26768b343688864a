/*
 * Toggles ListShopping.inEditMode on each click, then posts ShoppingEditRunnable to update the
 * button icon and the list. The flag is flipped first so the runnable sees the new value.
 */
package com.brinodor.masakapa;

import android.view.View;

class ShoppingEditClickListener implements View.OnClickListener {
    final ListShopping shopping;
    
    ShoppingEditClickListener(final ListShopping shopping) {
        this.shopping = shopping;
    }
    
    @Override
    public void onClick(final View v) {
        this.shopping.inEditMode = !this.shopping.inEditMode;
        final ShoppingEditRunnable runnable = new ShoppingEditRunnable(this);
        this.shopping.runOnUiThread(runnable);
    }
}
