package com.melnetro.android.features.subscribe.category.wmlist;

/**
 * Posted on the event bus after a follow or unfollow succeeded. context is the page that made the
 * change, so that page can skip its own event.
 */
public class FollowEventObject {
    public String wmId;
    public boolean isFollowed;
    public Object context;
}
