/*
 * Watches red-dot changes and, for the "wmfeed_udpate" key only, shows or hides the dot on
 * DiscoveryFragment's second tab before refreshing the tab bar.
 */
package com.melnetro.android.features.home;

import com.melnetro.android.ui.reddot.RedDotNode;
import com.melnetro.android.ui.reddot.RedDotObserver;
import com.melnetro.android.ui.viewpager.PagerTabItem;

class FeedUpdateListener implements RedDotObserver {
        final DiscoveryFragment fragment;

        FeedUpdateListener(DiscoveryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onChanged(RedDotNode node, boolean read) {
            if ("wmfeed_udpate".equals(node.getKey())) {
                // the follow tab sits at index 1
                Object obj = fragment.tabBar.getItem(1);
                if (obj instanceof PagerTabItem) {
                    PagerTabItem item = (PagerTabItem) obj;
                    // The dot shows while the node is unread; the state comes from node.hasRead(),
                    // not from the read parameter.
                    item.setRedDotVisible(node.hasRead() ? false : true);
                }
                // Refreshes the bar even when the item is not a PagerTabItem.
                fragment.tabBar.notifyDataSetChanged();
            }
        }
    }
