/*
 * Click listener that starts the Settings activity from the context supplied at construction.
 */
package com.brinodor.masakapa;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

public class onClickSettings implements OnClickListener {

    private Context mContext;

    public onClickSettings(Context dContext) {
        mContext = dContext;
    }

    @Override
    public void onClick(View v) {
        // The explicit intent names Settings directly, so no intent filter is consulted.
        Intent dIntent = new Intent(mContext, Settings.class);
        // Apply the Intent
        mContext.startActivity(dIntent);
    }
}
