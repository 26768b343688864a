/*
 * On any button of the dialog it is attached to, calls removeDialog with id 3 on ListCollection;
 * which is ignored.
 */
package com.brinodor.masakapa;

import android.content.DialogInterface;

class RemoveDialogClickListener implements DialogInterface.OnClickListener {
	final ListCollection listCollection;
	RemoveDialogClickListener(ListCollection listCollection){
		super();
		this.listCollection = listCollection;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listCollection.removeDialog(3);	
	}
}
