/*
 * Callback that ArticleDetailFragment invokes when a load finishes without the network-error code.
 */
package com.melnetro.android.features.subscribe.articledetail;

public interface ArticleContentListener {

    void onContentChanged();
}
