/*
 * Handles the tag upload result for SubTagActivity: always dismisses the loading dialog, then on 1
 * reports success to the caller and finishes, on 0 shows a generic error toast, and on any other
 * code does nothing more.
 */
package com.melnetro.android.features.subscribe.tags;

import com.melnetro.android.R;
import com.melnetro.android.utils.ToastUtils;

class UploadResultListener implements SubTagUpdater.OnResultListener {
    final SubTagActivity activity;

    UploadResultListener(SubTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result) {
        activity.dismissLoadingDialog();
        if (1 == result) {
            activity.finishWithResult(true);
            activity.finish();
        } else if (result == 0) {
            ToastUtils.showMessage(activity.getString(R.string.common_error));
        }
    }
}
