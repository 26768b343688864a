/*
 * Moves the menu to the previous page on click; does nothing on page 1 or below.
 */
package com.brinodor.masakapa;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
    final MainMenu menu;

    PrevPageClickListener(MainMenu menu) {
        this.menu = menu;
    }

    public void onClick(View v) {
        if (menu.page > 1) {
            menu.previousPage();
        }
    }
}
