/*
 * Runnable that asks the online loader's ReaderModel2 to reload its view when run.
 */
package com.melnetro.android.reader.model;

class ViewRefreshTask implements Runnable {
	final ReaderModel2.OnlineLoader.LoadTask owner;

	ViewRefreshTask(ReaderModel2.OnlineLoader.LoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.onlineLoader.readerModel.reloadView();
	}
}
