/*
 * Result callback for one share request, called from ShareResultListener.
 */
package com.bravadex.android.service.share;

import com.bravadex.android.service.PlatformConfig;

public interface ShareCallback {

    /**
     * code is 1 for success, 2 for cancel and 3 for error, and msg is the matching string
     * resource. platform may be null when the SDK's media has no PLATFORM match.
     */
    void onShareResult(PlatformConfig.PLATFORM platform, int code, String msg);

}
