/*
 * Opens the ListSearchTips screen and finishes ListTips, so ListTips is no longer in the back
 * stack behind the search screen.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;

class TipsSearchClickListener implements View.OnClickListener {
    final ListTips tips;
    
    TipsSearchClickListener(final ListTips tips) {
        this.tips = tips;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(tips, ListSearchTips.class);
        tips.startActivity(intent);
        tips.finish();
    }
}
