package com.brinodor.masakapa;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final MainMenu menu;

    DialogConfirmListener(MainMenu menu) {
        this.menu = menu;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Uses menu.pendingTitle and menu.offset as they stand when confirmed, then drops dialog
        // 3.
        menu.deleteBook(menu.pendingTitle, menu.offset);
        menu.removeDialog(3);
    }
}
