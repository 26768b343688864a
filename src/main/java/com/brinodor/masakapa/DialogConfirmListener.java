package com.brinodor.masakapa;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final MainMenu menu;

    DialogConfirmListener(MainMenu menu) {
        this.menu = menu;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Uses menu.deleteBookId and menu.deletePosition as they stand when confirmed, then drops dialog
        // 3.
        menu.deleteBook(menu.deleteBookId, menu.deletePosition);
        menu.removeDialog(3);
    }
}
