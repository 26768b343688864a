/*
 * Removes managed dialog 3 from the menu on a button press, so it is rebuilt rather than reused
 * when next shown.
 */
package com.brinodor.masakapa;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {
    final MainMenu menu;

    DialogCloseListener(MainMenu menu) {
        this.menu = menu;
    }

    public void onClick(DialogInterface dialog, int which) {
        menu.removeDialog(3);
    }
}
