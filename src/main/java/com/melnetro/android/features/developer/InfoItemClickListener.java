/*
 * Tap handler for the info list that shows the tapped row's title and full content in a dialog
 * with one got-it button that has no listener.
 */
package com.melnetro.android.features.developer;

import android.view.View;
import android.widget.AdapterView;

import com.melnetro.android.R;
import com.melnetro.android.features.developer.DeveloperInfoAdapter.InfoItem;
import com.melnetro.android.ui.dialog.AlertDialog;
import com.melnetro.android.utils.StringUtils;

class InfoItemClickListener implements AdapterView.OnItemClickListener {

    final DeveloperInfoFragment fragment;

    InfoItemClickListener(DeveloperInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null for an out-of-range position, in which case no dialog is shown.
        InfoItem item = fragment.infoAdapter.getItemAt(position);
        if (item != null) {
            // A null title falls back to a string resource, while the message is the raw content
            // without the title prefix.
            new AlertDialog.Builder(fragment.mContext)
                    .setTitle(StringUtils.valueOrDefault(item.title,
                            fragment.mContext.getResources().getString(R.string.bookshelf_menu_debug)))
                    .setMessage(item.content)
                    .setPositiveButton(R.string.got_it, null)
                    .show2();
        }
    }
}
