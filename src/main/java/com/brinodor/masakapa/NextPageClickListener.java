/*
 * Moves the menu to the next page on click, and does nothing once page has reached lastPage.
 */
package com.brinodor.masakapa;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final MainMenu menu;

    NextPageClickListener(MainMenu menu) {
        this.menu = menu;
    }

    public void onClick(View v) {
        if (menu.page < menu.lastPage) {
            menu.nextPage();
        }
    }
}
