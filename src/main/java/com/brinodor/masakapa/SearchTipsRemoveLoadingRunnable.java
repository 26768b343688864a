/*
 * Removes the trailing null placeholder from the ListSearchTips items before a new page is
 * appended, so only one placeholder ever exists. For example, [a, b, null] becomes [a, b]. A list
 * that is empty or ends with a real item is left unchanged.
 */
package com.brinodor.masakapa;

class SearchTipsRemoveLoadingRunnable implements Runnable {
    final SearchTipsResponseReceiver receiver;
    
    SearchTipsRemoveLoadingRunnable(final SearchTipsResponseReceiver receiver) {
        this.receiver = receiver;
    }
    
    @Override
    public void run() {
        final int itemsLen = this.receiver.tips.items.size();
        // drop the trailing "load more" placeholder before new results are appended
        if (this.receiver.tips.currentPage > 0 && itemsLen != 0 && this.receiver.tips.items.get(itemsLen - 1) == null) {
            this.receiver.tips.items.remove(itemsLen - 1);
        }
    }
}
