/*
 * Moves ListCollection onto the saved tips tab, mode "15", which is also the mode
 * CollectionConfirmDeleteListener checks before calling deleteTipAt. The mode changes before
 * showTipsTab and loadTips run.
 */
package com.brinodor.masakapa;

import android.view.View;

class TipsTabClickListener implements View.OnClickListener{
	final ListCollection listCollection;
	TipsTabClickListener(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void onClick(View v) {
		// Tapping the active tips tab again is ignored. Otherwise the tips are reloaded from the
		// top.
		if(!listCollection.mode.equals("15")){
			listCollection.mode = "15";
			listCollection.showTipsTab();
			listCollection.loadTips();	
			listCollection.listView.setSelection(0);
		}		
	}
}
