/*
 * On an edit-button click, toggles ListCollection's delete mode and posts EditModeIconUpdater to
 * the UI thread.
 */
package com.brinodor.masakapa;

import android.view.View;

class EditModeToggleListener implements View.OnClickListener{
	final ListCollection listCollection;
	EditModeToggleListener(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the mode is "search".
		if(!listCollection.mode.equals("search")){
			listCollection.deleteMode = !listCollection.deleteMode;
			listCollection.runOnUiThread(new EditModeIconUpdater(this));	
		}	
	}
}
