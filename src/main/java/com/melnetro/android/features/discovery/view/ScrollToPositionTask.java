/*
 * Posted by FeedItemTemplate.onItemClick. When run, it notifies the helper that the clicked
 * position changed, so that row is rebound after its item was marked dirty.
 */
package com.melnetro.android.features.discovery.view;

class ScrollToPositionTask implements Runnable{
    final FeedItemTemplate owner;
    final int position;
    ScrollToPositionTask(FeedItemTemplate owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.viewHelper.notifyItemChanged(position);
    }
}
