/*
 * Shows ListShopping.statusMessage as a short toast, reading the field when run rather than when
 * constructed.
 */
package com.brinodor.masakapa;

import android.widget.Toast;

class ShoppingToastRunnable implements Runnable {
    final ListShopping shopping;
    
    ShoppingToastRunnable(final ListShopping shopping) {
        this.shopping = shopping;
    }
    
    @Override
    public void run() {
        Toast.makeText(shopping, shopping.statusMessage, Toast.LENGTH_SHORT).show();
    }
}
