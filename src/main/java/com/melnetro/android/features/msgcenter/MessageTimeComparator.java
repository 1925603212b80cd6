package com.melnetro.android.features.msgcenter;

import java.util.Comparator;

class MessageTimeComparator implements Comparator<MessageItem> {
    final MessageDataManager dataManager;

    MessageTimeComparator(MessageDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public int compare(MessageItem lhs, MessageItem rhs) {
        return compareByTime(lhs, rhs);
    }

    /**
     * Orders by descending pubTime, using only the sign of the difference. Example: lhs 200, rhs
     * 100 gives -1, so lhs sorts first.
     */
    public int compareByTime(MessageItem lhs, MessageItem rhs) {
        final long tr = lhs.pubTime - rhs.pubTime;
        return tr > 0 ? -1 :
                tr < 0 ? 1 :
                        0;
    }
}
