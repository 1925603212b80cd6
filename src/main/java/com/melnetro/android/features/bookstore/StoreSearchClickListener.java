/*
 * Click handler for the book store title bar; each click that SafeClickListener passes on as valid
 * opens book search through BookStoreLayout.openSearch.
 */
package com.melnetro.android.features.bookstore;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;

class StoreSearchClickListener extends SafeClickListener {

	final BookStoreLayout bookStoreLayout;

	StoreSearchClickListener(BookStoreLayout bookStoreLayout) {
		this.bookStoreLayout = bookStoreLayout;
	}

	@Override
	public void onValidClick(View v) {
		bookStoreLayout.openSearch();
	}
}
