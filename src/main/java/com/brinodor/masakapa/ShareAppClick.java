/*
 * Shares an invitation to install the app. After logging the click, it builds a fixed promotional
 * text that ends with the version name read from resources, then opens a chooser for a plain-text
 * send intent with a fixed subject.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;

import com.brinodor.util.Analytics;

class ShareAppClick implements View.OnClickListener {
    final Settings settings;

    ShareAppClick(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(this.settings, "Settings", "Share_app", "clicked", 0L);
        // The version string is read at click time and appended just before the closing full stop,
        // so the message names the installed build.
        String version = this.settings.getString(R.string.app_version_name);
        String text = "Bingung mau masak apa hari ini? install Aplikasi resep '" + "Masak Apa" + "' untuk smartphone & tablet Anda. klik http://apps.publisher.example/masak-apa untuk pengguna Blackberry, Android, iPad dan iPhone Anda.\n\nDikirim melalui aplikasi 'Masak Apa' versi "+version+".";
        Intent sharingIntent = new Intent("android.intent.action.SEND");
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra("android.intent.extra.SUBJECT", "Install aplikasi Masak Apa");
        sharingIntent.putExtra("android.intent.extra.TEXT", text);
        this.settings.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
}
