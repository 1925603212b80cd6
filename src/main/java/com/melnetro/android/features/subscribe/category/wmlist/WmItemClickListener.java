/*
 * Opens the author profile for the tapped row's bound entry; the adapter's click wrapper calls it
 * before the list's own item listener.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import android.app.Activity;
import android.view.View;

import com.melnetro.android.features.subscribe.AuthorProfileActivity;
import com.melnetro.android.ui.SafeClickListener;

class WmItemClickListener extends SafeClickListener {

	final WmListItemView itemView;

	WmItemClickListener(WmListItemView paramWmListItemView) {
		itemView = paramWmListItemView;
	}

	@Override
	public void onValidClick(View paramView) {
		// Nothing happens before setData has bound an entry, or when the row was built with a
		// non-Activity context.
		if ((itemView.wmInfo != null)
				&& ((itemView.mContext instanceof Activity))) {
			AuthorProfileActivity.start((Activity) itemView.mContext,
					itemView.wmInfo.getWmId());
		}
	}
}
