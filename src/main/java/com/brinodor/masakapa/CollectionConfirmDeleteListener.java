/*
 * Positive-button handler for the collection's delete dialog. It reads the activity's current mode
 * and selectedPosition at click time, so both must already be set when the row is tapped, and
 * deletes that row from the favourites, editions or tips list.
 */
package com.brinodor.masakapa;

import android.content.DialogInterface;

class CollectionConfirmDeleteListener implements DialogInterface.OnClickListener {
	final ListCollection listCollection;
	CollectionConfirmDeleteListener(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletes the selected item from the list of the current mode. In any other mode nothing
		// is deleted, but dialog 3 still closes.
		if(listCollection.mode.equals("7")){
			listCollection.deleteFavoriteAt(listCollection.selectedPosition);
		}else if(listCollection.mode.equals("1")){
			listCollection.deleteEditionAt(listCollection.selectedPosition);
		}else if(listCollection.mode.equals("15")){
			listCollection.deleteTipAt(listCollection.selectedPosition);
		}
		listCollection.removeDialog(3);	
	}
}
