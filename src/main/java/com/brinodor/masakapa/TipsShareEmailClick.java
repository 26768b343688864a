/*
 * Email-style share for DetailTips: it logs the event with the tip title, then opens a plain-text
 * send chooser. The subject is the bracketed tips prefix plus the title, and the body is the tip's
 * description, a blank line, its url and an install line.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;

import com.brinodor.util.Analytics;

class TipsShareEmailClick implements View.OnClickListener {
    final DetailTips tips;

    TipsShareEmailClick(DetailTips tips) {
        this.tips = tips;
    }

    @Override
    public void onClick(View view) {
        // Any failure, such as the tip being null, is caught, and nothing is sent.
        try {
            Analytics analytics = Analytics.getInstance();
            analytics.trackEvent(this.tips, this.tips.screenName, "Share_email_tips", this.tips.tips.title, 0L);
            String text = this.tips.tips.description + "\n\n" + this.tips.tips.url + "\n\nInstall aplikasi resep '" + "Masak Apa" + "' untuk smartphone & tablet Anda di http://apps.publisher.example.";
            Intent sharingIntent = new Intent("android.intent.action.SEND");
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra("android.intent.extra.SUBJECT", "[Tips " + "Masak Apa" + "] " + this.tips.tips.title);
            sharingIntent.putExtra("android.intent.extra.TEXT", text);
            this.tips.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
        }
    }
}
