package com.melnetro.android.features.feedback;

class UnreadNotifyTask implements Runnable {

    final FeedBackUnreadManager manager;
    final boolean hasUnread;
    final int unreadCount;

    UnreadNotifyTask(FeedBackUnreadManager manager, boolean hasUnread, int unreadCount) {
        this.manager = manager;
        this.hasUnread = hasUnread;
        this.unreadCount = unreadCount;
    }

    @Override
    public void run() {
        manager.listener.onResult(hasUnread, unreadCount);
    }

}
