/*
 * Shows MainMenu.toastMessage as a short toast, reading the field only when the runnable runs.
 */
package com.brinodor.masakapa;

import android.widget.Toast;

class MainMenuToastRunnable implements Runnable {
    final MainMenu menu;
    
    MainMenuToastRunnable(final MainMenu menu) {
        this.menu = menu;
    }
    
    @Override
    public void run() {
        Toast.makeText(menu, menu.toastMessage, Toast.LENGTH_SHORT).show();
    }
}
