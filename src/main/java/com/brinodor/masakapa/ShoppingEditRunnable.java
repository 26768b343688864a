/*
 * Swaps the edit button icon to match the edit mode just toggled and refreshes the shopping list.
 * The refresh lets ShoppingAdapter show or hide each row's delete icon. It reads the ListShopping
 * through the listener that created it.
 */
package com.brinodor.masakapa;

class ShoppingEditRunnable implements Runnable {
    final ShoppingEditClickListener listener;
    
    ShoppingEditRunnable(final ShoppingEditClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        if (this.listener.shopping.inEditMode) {
            this.listener.shopping.editButton.setImageResource(R.drawable.done_selector);
        } else {
            this.listener.shopping.editButton.setImageResource(R.drawable.edit_selector);
        }
        this.listener.shopping.shoppingAdapter.notifyDataSetChanged();
    }
}
