/*
 * Advances ListTips to the next page only while page is below totalPages.
 */
package com.brinodor.masakapa;

import android.view.View;

class TipsNextPageListener implements View.OnClickListener {
    final ListTips tips;
    
    TipsNextPageListener(final ListTips tips) {
        this.tips = tips;
    }
    
    @Override
    public void onClick(View v) {
        if (tips.page < tips.totalPages) {
            tips.showNextPage();
        }
    }
}
