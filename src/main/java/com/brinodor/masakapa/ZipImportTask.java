/*
 * Background import of a downloaded book archive. It unzips the bytes into memory and saves the
 * book and its recipes to the local database with RecipeParser. It then either sends the download
 * confirmation or reports that the book already exists. Empty output and any exception close the
 * loading dialog with a message shown through the menu's refreshTask.
 */
package com.brinodor.masakapa;

import android.database.sqlite.SQLiteDatabase;

import com.brinodor.parser.RecipeParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ZipImportTask implements Runnable {
    final ZipReceiver receiver;
    final byte[] data;

    ZipImportTask(ZipReceiver receiver, byte[] data) {
        this.receiver = receiver;
        this.data = data;
    }

    public void run() {
        try {
            byte[] zipdata = null;
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            ZipInputStream zin = new ZipInputStream(in);
            ZipEntry entry = zin.getNextEntry();

            // only the contents of the last entry are kept
            while (entry != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                // Each entry is copied 512 bytes at a time until read returns -1 at that entry's
                // end.
                byte[] buf = new byte[512];
                int read;

                read = zin.read(buf, 0, buf.length);

                while (read != -1) {
                    out.write(buf, 0, read);

                    read = zin.read(buf, 0, buf.length);
                }

                zipdata = out.toByteArray();
                out.close();

                entry = zin.getNextEntry();
            }

            // Closing a ByteArrayInputStream has no effect, so closing it before zin changes
            // nothing.
            in.close();
            zin.close();

            // An archive with no entries, or whose last entry is empty, is reported as not
            // connected.
            if (zipdata != null && zipdata.length > 0) {
                Splash.initDatabase(receiver.menu);

                SQLiteDatabase db = Splash.database.getWritableDatabase();
                RecipeParser parser = new RecipeParser(zipdata, "1");
                // Unregistered before saving, so any stale confirmation receiver is dropped before
                // confirmDownload.
                receiver.menu.unregisterDownloadConfirmReceiver();

                // A true result sends the verification code kept by ApiResponseReceiver, and the
                // loading dialog is left open on this path.
                if (parser.saveBookAndRecipes(db, "RECIPES_SAVED")) {
                    receiver.menu.confirmDownload(receiver.menu.verificationCode);
                } else {
                    // On a false result the list is still refreshed before the book-exists message
                    // is shown.
                    receiver.menu.runOnUiThread(new RefreshListTask(this));

                    if (receiver.menu.loadingDialog != null) {
                        if (receiver.menu.loadingDialog.isShowing()) {
                            receiver.menu.loadingDialog.dismiss();
                        }
                    }

                    receiver.menu.toastMessage = receiver.menu.getString(R.string.save_book_exist);
                    receiver.menu.runOnUiThread(receiver.menu.refreshTask);
                }
            } else {
                if (receiver.menu.loadingDialog != null) {
                    if (receiver.menu.loadingDialog.isShowing()) {
                        receiver.menu.loadingDialog.dismiss();
                    }
                }

                receiver.menu.toastMessage = receiver.menu.getString(R.string.not_connected);
                receiver.menu.runOnUiThread(receiver.menu.refreshTask);
            }
        } catch (Exception e) {
            if (receiver.menu.loadingDialog != null) {
                if (receiver.menu.loadingDialog.isShowing()) {
                    receiver.menu.loadingDialog.dismiss();
                }
            }

            receiver.menu.toastMessage = receiver.menu.getString(R.string.parse_error);
            receiver.menu.runOnUiThread(receiver.menu.refreshTask);
        }
    }
}
