/*
 * Starts a tip search when the keyboard's search action fires. An empty or blank keyword only
 * shows the empty_search toast. Otherwise the listener hides the keyboard, shows the keyword label
 * and a cancelable progress dialog, and resets paging to page 1. It then clears both the static
 * searchResults and the adapter's items, and swaps the response receiver before calling
 * startSearch.
 */
package com.brinodor.masakapa;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchTipsEditorListener implements TextView.OnEditorActionListener {
    final ListSearchTips tips;
    
    SearchTipsEditorListener(final ListSearchTips tips) {
        this.tips = tips;
    }
    
    @Override
    public boolean onEditorAction(final TextView v, final int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final String keyword = tips.keywordInput.getText().toString().trim();
            // trim() means input consisting only of spaces also counts as empty.
            if ((keyword == null) || (keyword.equals(""))) {
                tips.toastMessage = R.string.empty_search;
                tips.runOnUiThread(tips.updateTask);
            } else {
                final InputMethodManager imm = (InputMethodManager)tips.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tips.keywordInput.getWindowToken(), 0);
                
                tips.keyword = keyword;
                tips.searchLabel.setText("Hasil pencarian : " + tips.keyword);
                tips.searchLabel.setVisibility(View.VISIBLE);
                
                // Page 1 plus the cleared lists make the next response build the list from scratch
                // rather than append to old results.
                tips.currentPage = 1;
                tips.progressDialog = ProgressDialog.show(tips, "", "Loading...");
                tips.progressDialog.setCancelable(true);
                
                ListSearchTips.searchResults.clear();
                tips.items.clear();
                
                // Unregistering first keeps an older pending receiver from being registered
                // alongside the one startSearch sets up.
                tips.unregisterSearchReceiver();
                tips.startSearch();
                handled = true;
            }
        }
        // Returns true only when a search actually started; any other action, or an empty keyword,
        // returns false and leaves the event to default handling.
        return handled;
    }
}
