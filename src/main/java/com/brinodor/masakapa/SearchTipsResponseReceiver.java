/*
 * Handles the HTTP_RESPONSE broadcast for a tip search. It clears the loadingMore flag and
 * unregisters itself, so each registration handles only one response. A non-empty body is parsed
 * with ArticleParser into totalPages and a list of TipsItem, which are appended to both the static
 * searchResults and the adapter's items. Every outcome ends by refreshing the empty view and
 * dismissing any progress dialog.
 */
package com.brinodor.masakapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinodor.model.TipsItem;
import com.brinodor.parser.ArticleParser;

import java.util.ArrayList;

class SearchTipsResponseReceiver extends BroadcastReceiver {
    final ListSearchTips tips;
    
    SearchTipsResponseReceiver(final ListSearchTips tips) {
        this.tips = tips;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final byte[] response = intent.getByteArrayExtra("HTTP_RESPONSE");
        ListSearchTips.loadingMore = false;
        tips.unregisterSearchReceiver();
        if ((response != null) && (response.length > 0)) {
            try {
                // onReceive runs on the main thread, so runOnUiThread executes the placeholder
                // removal immediately, before the new items below are appended.
                tips.runOnUiThread(new SearchTipsRemoveLoadingRunnable(this));
                final ArticleParser parser = new ArticleParser(response, null, 0);
                tips.totalPages = parser.parseTotalPage();
                final ArrayList<TipsItem> tipsList = parser.parseArticles();
                for (int i = 0; i < tipsList.size(); ++i) {
                    final TipsItem item = tipsList.get(i);
                    ListSearchTips.searchResults.add(item);
                    tips.items.add(item);
                }
                // A null placeholder is added only when more pages remain. For example,
                // currentPage 1 with totalPages 3 appends one, and currentPage 3 with totalPages 3
                // does not.
                if (tips.currentPage < tips.totalPages) {
                    tips.items.add(null);
                }
            }
            catch (Exception e) {
                tips.toastMessage = R.string.parse_error;
                tips.runOnUiThread(tips.updateTask);
            }
            // This runs even after a parse error, so any items appended before the failure are
            // still shown.
            tips.resultsAdapter.notifyDataSetChanged();
        } else {
            // A null or zero-length body is treated as no connection.
            tips.toastMessage = R.string.not_connected;
            tips.runOnUiThread(tips.updateTask);
        }
        tips.updateEmptyView();
        if (tips.progressDialog != null && tips.progressDialog.isShowing()) {
            tips.progressDialog.dismiss();
        }
    }
}
