/*
 * Click listener that opens the URL given at construction, passing an ACTION_VIEW intent through
 * the stored activity so the system picks an app that handles it.
 */
package com.brinodor.masakapa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

public class onClickAds implements OnClickListener {

    private Activity activity;
    private String Url = "";

    public onClickAds(Activity mActivity,String dUrl) {
        Url = dUrl;
        activity = mActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Any exception from building or starting the intent leaves the click with no effect.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
            activity.startActivity(myIntent);
        } catch (Exception e) {
        }
    }
}
