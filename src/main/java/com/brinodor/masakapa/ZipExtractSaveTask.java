/*
 * Background step after a zip download for GridRecipes. It unpacks the response bytes in memory,
 * parses the last entry with RecipeParser, and saves the book and its recipes into the Splash
 * database. A successful save moves on to confirmDownload with the activity's verificationCode.
 * Every failure dismisses pd and posts a toast through toastRunnable: save_book_exist for a
 * refused save, not_connected for an empty archive, and parse_error for any exception.
 */
package com.brinodor.masakapa;

import android.database.sqlite.SQLiteDatabase;

import com.brinodor.parser.RecipeParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ZipExtractSaveTask implements Runnable{
	final byte[] data;
	final ZipResponseReceiver receiver;
	
	ZipExtractSaveTask(ZipResponseReceiver receiver, byte[] data){
		super();
		this.receiver = receiver;
		this.data = data;
	}

	@Override
	public void run() {
		try {
			ByteArrayInputStream fis = new ByteArrayInputStream(data);		
			ZipInputStream zis = new ZipInputStream(fis);
			// With no entries, the loop never runs, content stays null, and the not-connected
			// branch is taken.
			ZipEntry ze = zis.getNextEntry();
			// only the content of the last entry is kept
			byte[] content = null;
			while(ze != null){
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Copies each entry in 512-byte chunks. read returns -1 at the end of the current
				// entry, not the end of the whole archive.
				byte[] buffer = new byte[512];
			    int readCount = 0;
				while( (readCount = zis.read(buffer, 0, buffer.length)) != -1 ){
					bos.write(buffer, 0, readCount);
			    }				
				content = bos.toByteArray();
				bos.close();
				ze = zis.getNextEntry();				
			}
			
			fis.close();
			zis.close();
			
			// An entry with zero bytes is treated the same as no entry.
			if (content != null && content.length > 0) {			
				Splash.initDatabase(receiver.activity);
				SQLiteDatabase db = Splash.database.getWritableDatabase();
				
				RecipeParser parser = new RecipeParser(content, "1");
				receiver.activity.unregisterDownloadConfirmReceiver();
				boolean saved = parser.saveBookAndRecipes(db, "RECIPES_SAVED");
				if (saved == true) {
					// Confirms with the code kept by DownloadRequestReceiver on its code-200 path.
					receiver.activity.confirmDownload(receiver.activity.verificationCode);
				} else {
					if (receiver.activity.pd != null && receiver.activity.pd.isShowing()) {
						receiver.activity.pd.dismiss();
					}
					receiver.activity.message = receiver.activity.getString(R.string.save_book_exist);
					receiver.activity.runOnUiThread(receiver.activity.toastRunnable);
				}
			} else {
				if (receiver.activity.pd != null && receiver.activity.pd.isShowing()) {
					receiver.activity.pd.dismiss();
				}
				receiver.activity.message = receiver.activity.getString(R.string.not_connected);
				receiver.activity.runOnUiThread(receiver.activity.toastRunnable);
			}
		} catch (Exception e) {
			if (receiver.activity.pd != null && receiver.activity.pd.isShowing()) {
				receiver.activity.pd.dismiss();
			}
			receiver.activity.message = receiver.activity.getString(R.string.parse_error);
			receiver.activity.runOnUiThread(receiver.activity.toastRunnable);
		}
	}
	
}
