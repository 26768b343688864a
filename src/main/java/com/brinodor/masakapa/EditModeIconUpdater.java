/*
 * Runs on the UI thread after deleteMode flips. It shows the done icon while delete mode is on and
 * the edit icon otherwise, then notifies the adapter so rows show or hide their delete buttons.
 */
package com.brinodor.masakapa;

class EditModeIconUpdater implements Runnable{
	final EditModeToggleListener listener;
	EditModeIconUpdater(EditModeToggleListener listener){
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		if(listener.listCollection.deleteMode){
			listener.listCollection.editButton.setImageResource(R.drawable.done_selector);
		}else{
			listener.listCollection.editButton.setImageResource(R.drawable.edit_selector);
		}
		listener.listCollection.adapter.notifyDataSetChanged();
	}

}
