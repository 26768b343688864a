/*
 * Refreshes the shopping list adapter; must run on the UI thread, hence its use as a Runnable.
 */
package com.brinodor.masakapa;

class ShoppingNotifyRunnable implements Runnable {
    final ListShopping shopping;
    
    ShoppingNotifyRunnable(final ListShopping shopping) {
        this.shopping = shopping;
    }
    
    @Override
    public void run() {
        this.shopping.shoppingAdapter.notifyDataSetChanged();
    }
}
