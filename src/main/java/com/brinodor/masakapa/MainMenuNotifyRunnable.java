/*
 * Tells the MainMenu adapter that its data changed so the list redraws. Adapter notifications
 * belong on the UI thread.
 */
package com.brinodor.masakapa;

class MainMenuNotifyRunnable implements Runnable {
    final MainMenu menu;
    
    MainMenuNotifyRunnable(final MainMenu menu) {
        this.menu = menu;
    }
    
    @Override
    public void run() {
        this.menu.adapter.notifyDataSetChanged();
    }
}
