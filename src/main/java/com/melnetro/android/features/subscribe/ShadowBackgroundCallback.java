/*
 * Gives the header's shadow layout a circular shadow background once the avatar load completes
 * with a bitmap. A null entry or a missing bitmap leaves the background unchanged.
 */
package com.melnetro.android.features.subscribe;

import com.melnetro.android.R;
import com.melnetro.android.core.cache.api.LoadListener;
import com.melnetro.android.core.cache.model.ImageCacheEntry;

class ShadowBackgroundCallback implements LoadListener {

    final AuthorProfileFeedState feedState;

    ShadowBackgroundCallback(AuthorProfileFeedState feedState) {
        super();
        this.feedState = feedState;
    }

    @Override
    public void onComplete(Object loader, ImageCacheEntry entry) {
        if (null != entry && entry.bitmap != null) {
            feedState.shadowLayout.setBackgroundDrawable(feedState.getResources().
                    getDrawable(R.drawable.img_authordetail_circleshadow));
        }
    }
}
