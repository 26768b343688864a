/*
 * Posted to the UI thread by ZipImportTask to reload books and refresh the gallery adapter.
 */
package com.brinodor.masakapa;

class RefreshListTask implements Runnable {
    final ZipImportTask task;

    RefreshListTask(ZipImportTask task) {
        this.task = task;
    }

    public void run() {
        task.receiver.menu.loadBooks();
        task.receiver.menu.adapter.notifyDataSetChanged();
    }
}
