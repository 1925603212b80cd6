package com.melnetro.android.features.discovery.model;

/**
 * Creates the data controller of a feed tab: 1 suggest, 2 subscribe.
 */
public class DataControllerFactory {

    public static IDataController<FeedItem> create(int type) {
        if (type == 2) {
            return new SubscribeFeedDataManager();
        }
        return new SuggestFeedDataManager();
    }
}
