/*
 * Callback that ShareSelectHandler calls when the user picks a platform in the share dialog.
 */
package com.bravadex.android.service.share;

import com.bravadex.android.service.PlatformConfig;

public interface PlatformSelectListener {

    void onPlatformSelected(PlatformConfig.PLATFORM platform);

}
