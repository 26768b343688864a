/*
 * Leaves the splash screen: it starts MainMenu with the extra mode set to "10", then finishes
 * Splash so that back does not return to it.
 */
package com.brinodor.masakapa;

import android.content.Intent;

class SplashNavigateRunnable implements Runnable {
    final Splash splash;

    SplashNavigateRunnable(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        Intent in = new Intent(this.splash, MainMenu.class);
        in.putExtra("mode", "10");
        this.splash.startActivity(in);
        this.splash.finish();
    }
}
