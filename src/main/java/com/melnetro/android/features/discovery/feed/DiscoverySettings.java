/*
 * Keeps, in the discovery_settings store, an item id and a ptime for each of two tabs, one under
 * the plain keys and one under the subs_ keys.
 */
package com.melnetro.android.features.discovery.feed;

import com.melnetro.android.app.BaseSettings;

/**
 * Newest item seen on each discovery tab; UnreadCountRequester asks the server what came after it.
 */
public class DiscoverySettings extends BaseSettings {

    public DiscoverySettings() {
        super("discovery_settings");
    }

    public String getLastItemId() {
        // Defaults are "0" for ids and 0 for ptimes, and they are returned until a setter stores a
        // value.
        return getString("last_item_id", "0");
    }

    public void setLastItemId(String id) {
        setString("last_item_id", id);
    }

    public long getLastItemPtime() {
        return getLong("last_item_ptime", 0L);
    }

    public void setLastItemPtime(long pTime) {
        setLong("last_item_ptime", pTime);
    }

    public String getSubsLastItemId() {
        return getString("subs_last_item_id", "0");
    }

    public void setSubsLastItemId(String id) {
        setString("subs_last_item_id", id);
    }

    public long getSubsLastItemPtime() {
        return getLong("subs_last_item_ptime", 0L);
    }

    public void setSubsLastItemPtime(long pTime) {
        setLong("subs_last_item_ptime", pTime);
    }
}
