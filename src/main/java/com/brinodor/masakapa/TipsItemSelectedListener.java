/*
 * Records the selected gallery position and fades the page buttons in or out. The previous button
 * appears only on the first item when page > 1. The next button appears only on the last item when
 * more pages remain and page < 5. For example, page 2 of 4 shows it on the last item, but page 5
 * of 8 never does. A button fades out only if it is currently visible, so it is not animated
 * repeatedly.
 */
package com.brinodor.masakapa;

import android.view.View;
import android.widget.AdapterView;

class TipsItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ListTips tips;
    
    TipsItemSelectedListener(final ListTips tips) {
        this.tips = tips;
    }
    
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        tips.position = position;
        if (position == 0 && tips.page > 1) {
            tips.prevButton.startAnimation(tips.fadeInAnimation);
            tips.prevButton.setVisibility(View.VISIBLE);
        } else if (tips.prevButton.getVisibility() == View.VISIBLE) {
            tips.prevButton.startAnimation(tips.fadeOutAnimation);
            tips.prevButton.setVisibility(View.GONE);
        }
        
        if (position == tips.tips.size() - 1 && tips.totalPages > 1 && tips.page != tips.totalPages && tips.page < 5) {
            tips.nextButton.startAnimation(tips.fadeInAnimation);
            tips.nextButton.setVisibility(View.VISIBLE);
        } else if (tips.nextButton.getVisibility() == View.VISIBLE) {
            tips.nextButton.startAnimation(tips.fadeOutAnimation);
            tips.nextButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
