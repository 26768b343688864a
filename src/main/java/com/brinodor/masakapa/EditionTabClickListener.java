/*
 * Switches ListCollection to the editions list, mode "1", when another tab is active. The mode is
 * set first, then the tab visuals, the rows and the scroll position.
 */
package com.brinodor.masakapa;

import android.view.View;

class EditionTabClickListener implements View.OnClickListener{
	final ListCollection listCollection;
	EditionTabClickListener(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void onClick(View v) {
		// Only switching from another tab reloads editions and scrolls back to the top.
		if(!listCollection.mode.equals("1")){
			listCollection.mode = "1";
			listCollection.showEditionTab();
			listCollection.loadEditions();	
			listCollection.listView.setSelection(0);
		}		
	}
}
