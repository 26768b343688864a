/*
 * Opens a chooser for a plain-text send intent addressed to a fixed support address. The intent
 * has a fixed subject and a body made of AppSignature.signature followed by the app version name,
 * and the click is logged to Analytics first.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;

import com.brinodor.util.Analytics;

class FeedbackClick implements View.OnClickListener {
    final Settings settings;

    FeedbackClick(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        Analytics.getInstance().trackEvent(this.settings, "Settings", "Kirim_feedback", "clicked", 0L);
        // The version string is appended directly to the signature text, with no separator between
        // them.
        String signature = AppSignature.signature + this.settings.getString(R.string.app_version_name);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"appsupport@publisher.example"});
        intent.putExtra("android.intent.extra.SUBJECT", "[feedback apps masak apa]");
        intent.putExtra("android.intent.extra.TEXT", signature);
        this.settings.startActivity(Intent.createChooser(intent, "Send using"));
    }
}
