/*
 * Moves ListTips back one page only when page is above 1.
 */
package com.brinodor.masakapa;

import android.view.View;

class TipsPrevPageListener implements View.OnClickListener {
    final ListTips tips;
    
    TipsPrevPageListener(final ListTips tips) {
        this.tips = tips;
    }
    
    @Override
    public void onClick(View v) {
        if (tips.page > 1) {
            tips.showPrevPage();
        }
    }
}
