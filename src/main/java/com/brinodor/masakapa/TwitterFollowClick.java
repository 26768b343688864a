/*
 * Follow button handler: it logs the click under Settings, then fires a VIEW intent for a fixed
 * Twitter profile address, to be opened by whichever app handles that URI.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brinodor.util.Analytics;

class TwitterFollowClick implements View.OnClickListener {
    final Settings settings;

    TwitterFollowClick(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(this.settings, "Settings", "Follow_twitter_appmasakapa", "clicked", 0L);
         // No chooser is used here, unlike the share handlers, so the system picks the handler or
         // asks the user itself.
         Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/#!/recipeapp"));
         this.settings.startActivity(intent);
    }
}
