package com.brinodor.masakapa;

import android.widget.Toast;

class ShowSearchToastRunnable implements Runnable{
	final ListSearchOnline listSearchOnline;
	ShowSearchToastRunnable(ListSearchOnline listSearchOnline){
		super();
		this.listSearchOnline = listSearchOnline;
	}

	@Override
	public void run() {
		// toastMessage can also hold the empty_search or parse_error ids. Whatever id it
		// holds is shown.
		Toast.makeText(listSearchOnline, listSearchOnline.toastMessage, Toast.LENGTH_SHORT).show();	
	}


}
