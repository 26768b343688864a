/*
 * Opens DetailTips for a tapped tip and finishes ListTips. It passes mode "13" and the tip's title
 * under the key "id". It also passes ListTips.page and ListTips.position, the last position
 * recorded by the selection listener rather than the tapped position argument.
 */
package com.brinodor.masakapa;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinodor.model.TipsItem;

class TipsItemClickListener implements AdapterView.OnItemClickListener {
    final ListTips tips;
    
    TipsItemClickListener(final ListTips tips) {
        this.tips = tips;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Intent intent = new Intent(tips, DetailTips.class);
        intent.putExtra("mode", "13");
        intent.putExtra("id", ((TipsItem)tips.tips.get(position)).title);
        intent.putExtra("page", tips.page);
        intent.putExtra("position", tips.position);
        tips.startActivity(intent);
        // Finishing here means returning from DetailTips does not land on this list instance.
        tips.finish();
    }
}
