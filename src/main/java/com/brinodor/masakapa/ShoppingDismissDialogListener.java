/*
 * Closes managed dialog 3 without deleting anything. Using removeDialog means the dialog is
 * rebuilt from scratch the next time it is shown.
 */
package com.brinodor.masakapa;

import android.content.DialogInterface;

class ShoppingDismissDialogListener implements DialogInterface.OnClickListener {
    final ListShopping shopping;
    
    ShoppingDismissDialogListener(final ListShopping shopping) {
        this.shopping = shopping;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.shopping.removeDialog(3);
    }
}
