/*
 * Removes managed dialog 5 from the menu when its button is pressed, so it is rebuilt next time it
 * is shown.
 */
package com.brinodor.masakapa;

import android.content.DialogInterface;

class UpdateDialogCancelListener implements DialogInterface.OnClickListener {
    final MainMenu menu;

    UpdateDialogCancelListener(MainMenu menu) {
        this.menu = menu;
    }

    public void onClick(DialogInterface dialog, int id) {
        menu.removeDialog(5);
    }
}
