/*
 * Base for nodes in a tree of new-content markers. Each node is keyed by a string and holds hasNew
 * and hasRead flags. attachParent loads saved state, as JSON under the key in a BaseSettings store
 * named red_dot, for persistent nodes and then marks the node initialized. After that,
 * notifyStateChanged recomputes read state, saves, posts observer callbacks on the main handler
 * and, unless noPropagate is set, tells the parent group. Before initialization, state changes are
 * neither saved nor reported. Equality and hash code depend only on the key.
 */
package com.melnetro.android.ui.reddot;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.app.BaseSettings;
import com.melnetro.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRedDotNode implements RedDotNode {
    protected static final boolean DEBUG = DebugSwitch.DEBUG;
    private final String key;
    private final boolean noPropagate;
    final boolean persistent;
    /**
     * Set once by attachManager; later managers are ignored.
     */
    RedDotManager manager;
    final ObserverList observers = new ObserverList();
    protected boolean hasRead;
    protected boolean hasNew;
    /**
     * Guards ensureCreated so onCreate runs at most once.
     */
    boolean created;
    private RedDotNodeGroup parent;
    private BaseSettings cache;
    /**
     * Stays false until loadFromCache runs; until then notifyStateChanged does nothing.
     */
    private boolean initialized;
    private boolean forceRead;

    public BaseRedDotNode(BaseRedDotNodeBuilder builder) {
        this.key = builder.key;
        this.persistent = builder.persistent;
        this.noPropagate = builder.noPropagate;
        // A new node starts with nothing new and counted as read.
        this.hasNew = false;
        this.hasRead = true;
    }

    /**
     * Only the first parent is kept, and the cache is read only on that first attach.
     */
    final void attachParent(RedDotNodeGroup parent) {
        if (this.parent == null) {
            this.parent = parent;
            loadFromCache();
        }
    }

    /**
     * A missing or empty stored string, or malformed JSON, leaves the current flags.
     * updateReadState still runs, so a node with nothing new ends up read.
     */
    void loadFromCache() {
        if (persistent) {
            String localData = getCache().getString(key, "");
            if (DEBUG) Logger.debug("RedDotNode", "BaseRedDotNode.onInitFromCache: key = " + key + ", localData = " + localData);
            if (!TextUtils.isEmpty(localData)) {
                try {
                    JSONObject json = new JSONObject(localData);
                    readJson(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        updateReadState();
        initialized = true;
    }

    /**
     * Keys missing from the stored JSON keep their current values.
     */
    protected void readJson(JSONObject json) {
        hasNew = json.optBoolean("hasNew", hasNew);
        hasRead = json.optBoolean("hasRead", hasRead);
    }

    void attachManager(RedDotManager manager) {
        if (this.manager == null) {
            this.manager = manager;
        }
    }

    /**
     * onCreate runs at most once per node, however often this is called.
     */
    void ensureCreated() {
        if (!created) {
            created = true;
            onCreate();
        }
    }

    protected void onCreate() {
    }

    /**
     * Runs in a fixed order: read rules first, so the saved and reported state already has them
     * applied; then save, then observers, then the parent.
     */
    protected final void notifyStateChanged(boolean triggerByNewData) {
        if (initialized) {
            updateReadState();
            saveData();
            dispatchChanged();
            if (DEBUG) Logger.debug("RedDotNode", "BaseRedDotNode.onStateChanged: triggerByNewData = " + triggerByNewData + ", node = " + BaseRedDotNode.this);
            if (parent != null && !noPropagate) {
                parent.onChildChanged(triggerByNewData);
            }
        }
    }

    /**
     * Nothing new always means read. forceRead also forces hasRead to true.
     */
    protected void updateReadState() {
        if (!hasNew) {
            hasRead = true;
        }
        if (forceRead) {
            hasRead = true;
        }
    }

    /**
     * Writes toJson under the key; non-persistent nodes write nothing.
     */
    void saveData() {
        if (persistent) {
            JSONObject json = toJson();
            String newData = json.toString();
            getCache().setString(key, newData);
            if (DEBUG) Logger.debug("RedDotNode", "BaseRedDotNode.saveData: key = " + key + ", newData = " + newData);
        }
    }

    /**
     * Registers the observer. If the node already has something new, it posts a one-off callback
     * to just this observer so it learns the current state without waiting for a change.
     */
    @Override
    public final void addObserver(RedDotObserver observer) {
        if (observer != null) {
            observers.registerObserver(observer);
            if (hasNew) {
                BaseApplication.getMainHandler().post(new NotifyObserverRunnable(BaseRedDotNode.this, observer));
            }
        }
    }

    @Override
    public final void removeObserver(RedDotObserver observer) {
        if (observer != null) {
            observers.unregisterObserver(observer);
        }
    }

    @Override
    public final void clearObservers() {
        observers.unregisterAll();
    }

    /**
     * Posts a single runnable for all observers; that runnable reads hasNew when it runs, not when
     * it is posted.
     */
    public final void dispatchChanged() {
        if (!observers.isEmpty()) {
            BaseApplication.getMainHandler().post(new NotifyChangedRunnable(BaseRedDotNode.this));
        }
    }

    /**
     * Each node creates its own BaseSettings named red_dot on first use.
     */
    public final BaseSettings getCache() {
        return cache == null ? (cache = new BaseSettings("red_dot")) : cache;
    }

    @Override
    public final boolean isNoPropagate() {
        return noPropagate;
    }

    /**
     * Removes only the stored entry; in-memory flags stay as they are and no observer is told.
     */
    public void reset() {
        if (persistent) {
            getCache().remove(key);
        }
    }

    @Override
    public void onEvent(RedDotEvent event) {

    }

    @Override
    public RedDotNode findNode(String key) {
        // A leaf matches only its own key.
        return TextUtils.equals(key, this.key) ? this : null;
    }

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final boolean hasNew() {
        return hasNew;
    }

    @Override
    public final boolean hasRead() {
        return hasRead;
    }

    @Override
    public final void markRead() {
        // Does nothing when already read; otherwise it reports a change not caused by new data.
        if (!hasRead) {
            hasRead = true;
            notifyStateChanged(false);
        }
    }

    @Override
    public final void setForceRead(boolean forceRead) {
        // Only stored here; it takes effect at the next updateReadState.
        this.forceRead = forceRead;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("hasNew", hasNew);
            json.put("hasRead", hasRead);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public final String toString() {
        return toJson().toString();
    }

    /**
     * Any RedDotNode with the same key is equal, whatever its class.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this)return true;
        if (o == null || !(o instanceof RedDotNode))return false;
        RedDotNode node = (RedDotNode) o;
        return TextUtils.equals(node.getKey(), key);
    }

    @Override
    public final int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Nodes are persistent and propagate to their parent unless the builder says otherwise;
     * setPersistent is visible only inside this package.
     */
    public static abstract class BaseRedDotNodeBuilder {
        String key;
        boolean noPropagate;
        boolean persistent = true;

        public BaseRedDotNodeBuilder(String key) {
            this.key = key;
        }

        public BaseRedDotNodeBuilder setNoPropagate(boolean noPropagate) {
            this.noPropagate = noPropagate;
            return this;
        }

        BaseRedDotNodeBuilder setPersistent(boolean persistent) {
            this.persistent = persistent;
            return this;
        }
    }
}
