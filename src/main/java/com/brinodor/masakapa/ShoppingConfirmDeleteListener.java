/*
 * Runs when the delete confirmation is accepted. It deletes the recipe at
 * ListShopping.selectedPosition, so that field must be set before the dialog opens. It then
 * removes managed dialog 3 so the dialog is rebuilt next time.
 */
package com.brinodor.masakapa;

import android.content.DialogInterface;

class ShoppingConfirmDeleteListener implements DialogInterface.OnClickListener {
    final ListShopping shopping;
    
    ShoppingConfirmDeleteListener(final ListShopping shopping) {
        this.shopping = shopping;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.shopping.deleteRecipe(this.shopping.selectedPosition);
        this.shopping.removeDialog(3);
    }
}
