/*
 * Long-press handler for the info list that copies the row's content, without its title, to the
 * clipboard and confirms with a toast.
 */
package com.melnetro.android.features.developer;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melnetro.android.features.developer.DeveloperInfoAdapter.InfoItem;
import com.melnetro.android.utils.ClipboardUtils;
import com.melnetro.android.utils.ToastUtils;

class InfoItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final DeveloperInfoFragment fragment;

    InfoItemLongClickListener(DeveloperInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(
            AdapterView<?> parent, View view, int position, long id) {
        // Stays false for a missing row or empty content, so the list treats the long press as not
        // handled.
        boolean handle = false;
        InfoItem item = fragment.infoAdapter.getItemAt(position);
        if (item != null) {
            String info = item.content;
            if (!TextUtils.isEmpty(info)) {
                ClipboardUtils.create(fragment.getContext())
                        .setText(info);
                ToastUtils.showMessage("复制成功");
                handle = true;
            }
        }
        return handle;
    }

}
