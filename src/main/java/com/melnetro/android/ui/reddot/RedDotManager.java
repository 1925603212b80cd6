/*
 * The single entry point to the red-dot tree, holding a non-persistent CompositeRedDotNode root
 * keyed RootRedDotNode. getInstance builds it under a class lock and lets an optional
 * RedDotManagerListener, obtained from AppServiceManager, add nodes in onInit. It then attaches
 * the manager and runs onCreate down the tree. The other methods find a node by key anywhere in
 * the tree and act on it, doing nothing when the key is empty or no node matches.
 */
package com.melnetro.android.ui.reddot;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.AppServiceManager;
import com.melnetro.android.utils.Logger;

public class RedDotManager {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    private static volatile RedDotManager instance;

    private static volatile boolean initialized;

    private final RedDotNodeGroup root;

    public static RedDotManager getInstance() {
        // initialized is set only after init returns. A second thread arriving meanwhile blocks on
        // the lock and gets the finished instance.
        if (!initialized) {
            synchronized (RedDotManager.class) {
                if (instance == null) {
                    instance = new RedDotManager();
                    instance.init();
                    initialized = true;
                }
            }
        }

        return instance;
    }

    private RedDotManager() {
        CompositeRedDotNode.CompositeRedDotNodeBuilder
                builder = (CompositeRedDotNode.CompositeRedDotNodeBuilder) new CompositeRedDotNode.CompositeRedDotNodeBuilder("RootRedDotNode")
                .setPersistent(false);
        this.root = new CompositeRedDotNode(builder);
    }

    /**
     * The listener adds nodes first, so the following attachManager and ensureCreated calls reach
     * them. Nodes added later get both from addChild, because the root then has a manager and is
     * created.
     */
    private void init() {
        RedDotManagerListener listener = AppServiceManager.getService(RedDotManagerListener.class);
        if (listener != null) {
            listener.onInit(this);
        }
        root.attachManager(this);
        root.ensureCreated();
    }

    /**
     * Nodes go directly under the root; a node with an existing key replaces the old child in the
     * map.
     */
    public void addNode(BaseRedDotNode node) {
        if (node != null) {
            root.addChild(node);
            if (DEBUG) {
                Logger.debug("RedDotManager", "RedDotManager.addNode:" + node);
            }
        }
    }

    /**
     * The cast is unchecked, so a caller must expect the node type really stored under the key;
     * otherwise the assignment at the call site throws ClassCastException.
     */
    public <T extends RedDotNode> T findNode(String key) {
        return TextUtils.isEmpty(key) ? null : (T) root.findNode(key);
    }

    public void addObserver(String key, RedDotObserver observer) {
        if (!TextUtils.isEmpty(key) && observer != null) {
            RedDotNode node = findNode(key);
            if (node != null) {
                node.addObserver(observer);
            }
        }
    }

    public void removeObserver(String key, RedDotObserver observer) {
        if (!TextUtils.isEmpty(key) && observer != null) {
            RedDotNode node = findNode(key);
            if (node != null) {
                node.removeObserver(observer);
            }
        }
    }

    public void clearObservers(String key) {
        if (!TextUtils.isEmpty(key)) {
            RedDotNode node = findNode(key);
            if (node != null) {
                node.clearObservers();
            }
        }
    }

    public void postEvent(RedDotEvent event) {
        root.onEvent(event);
    }

    public boolean isNew(String key, boolean defVal) {
        RedDotNode node = findNode(key);
        return node != null ? node.hasNew() : defVal;
    }

    public void setCount(String key, int count) {
        // Needs the key to name a CountRedDotNode; see findNode.
        CountRedDotNode countNode = findNode(key);
        if (countNode != null) {
            countNode.setCount(count);
        }
    }

    /**
     * Sets forceRead before markRead so the node stays read through later updateReadState calls;
     * markRead notifies only if the node was unread.
     */
    public void forceMarkRead(String key) {
        RedDotNode node = findNode(key);
        if (node != null) {
            node.setForceRead(true);
            node.markRead();
        }
    }

    /**
     * Only stores the flag; nothing is saved or reported until the node's next state change.
     */
    public void setForceRead(String key, boolean forceRead) {
        RedDotNode node = findNode(key);
        if (node != null) {
            node.setForceRead(forceRead);
        }
    }

    public interface RedDotManagerListener {
        void onInit(RedDotManager manager);
    }
}
