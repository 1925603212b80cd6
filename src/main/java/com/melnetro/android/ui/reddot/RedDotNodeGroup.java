/*
 * A node whose state is derived from child nodes kept in a map by key. addChild attaches the child
 * and passes on the manager and creation if the group already has them. When a child notifies,
 * onChildChanged recomputes hasNew from whether any child is new and hasRead from whether all
 * children are read, ignoring noPropagate children. It notifies again only if something changed,
 * so changes bubble up the tree. For a group only hasRead is saved; hasNew is rebuilt from
 * children.
 */
package com.melnetro.android.ui.reddot;

import android.text.TextUtils;

import com.melnetro.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedDotNodeGroup extends BaseRedDotNode {
    /**
     * Keyed by child key; adding a child with an existing key replaces the earlier one.
     */
    final Map<String, BaseRedDotNode> children = new HashMap<>();
    /**
     * Last result of allChildrenRead, kept to detect when the children's read state flips.
     */
    private boolean childrenRead;

    public RedDotNodeGroup(BaseRedDotNodeBuilder builder) {
        super(builder);
    }

    @Override
    void attachManager(RedDotManager manager) {
        // Children get the manager on every call, while the group keeps only its first.
        for (BaseRedDotNode node : children.values()) {
            node.attachManager(manager);
        }
        super.attachManager(manager);
    }

    @Override
    void ensureCreated() {
        if (!created) {
            // Children run onCreate before the group's own onCreate.
            for (BaseRedDotNode node : children.values()) {
                node.ensureCreated();
            }
            super.ensureCreated();
        }
    }

    public void addChild(BaseRedDotNode child) {
        if (child != null) {
            // An empty key throws only in debug builds; otherwise the child is silently not added.
            if (TextUtils.isEmpty(child.getKey())) {
                if (DEBUG) {
                    throw new IllegalArgumentException("RedDotNode key is empty.");
                }
            } else {
                children.put(child.getKey(), child);
                child.attachParent(this);
                if (manager != null) {
                    child.attachManager(manager);
                }
                if (created) {
                    child.ensureCreated();
                }
            }
        }
    }

    @Override
    void loadFromCache() {
        // Derives hasNew and read state from the children before the stored hasRead is applied.
        updateGroupState(false);
        super.loadFromCache();
    }

    @Override
    protected final void readJson(JSONObject json) {
        hasRead = json.optBoolean("hasRead", hasRead);
    }

    @Override
    protected final void saveData() {
        if (persistent) {
            JSONObject json = new JSONObject();
            try {
                json.put("hasRead", hasRead);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String newData = json.toString();
            getCache().setString(getKey(), newData);
            if (DEBUG) Logger.debug("RedDotNode", "BaseRedDotNodeGroup.saveData: key = " + getKey() + ", newData = " + newData);
        }
    }

    /**
     * Checks direct children, then the group's own key, then recurses into child groups
     * depth-first in map order. The first match wins.
     */
    @Override
    public RedDotNode findNode(String key) {
        RedDotNode node = children.get(key);
        if (node != null) {
            return node;
        }
        node = super.findNode(key);
        if (node != null) {
            return node;
        }
        for (BaseRedDotNode child : children.values()) {
            if (RedDotNodeGroup.class.isInstance(child)) {
                node = child.findNode(key);
                if (node != null) {
                    return node;
                }
            }
        }
        return null;
    }

    void onChildChanged(boolean triggerByNewData) {
        if (updateGroupState(triggerByNewData)) {
            notifyStateChanged(triggerByNewData);
        }
    }

    /**
     * noPropagate children count as not new. The loop stops at the first new child, and an empty
     * group yields false.
     */
    private boolean anyChildNew() {
        boolean any = false;
        for (RedDotNode child : children.values()) {
            if (child.isNoPropagate()) {
                any = false;
            } else {
                any = child.hasNew();
            }
            if (any) {
                break;
            }
        }
        return any;
    }

    /**
     * noPropagate children count as read. The loop stops at the first unread child, and an empty
     * group yields true.
     */
    private boolean allChildrenRead() {
        boolean all = true;
        for (RedDotNode child : children.values()) {
            if (child.isNoPropagate()) {
                all = true;
            } else {
                all = child.hasRead();
            }
            if (!all) {
                break;
            }
        }
        return all;
    }

    // Returns true when the group's new or read state changed and observers must be notified.
    private boolean updateGroupState(boolean triggerByNewData) {
        // Example: a child's count goes from 2 to 3. childrenRead stays false, but
        // triggerByNewData is true, so the group is marked unread and reports a change even though
        // hasNew did not change.
        boolean stateChanged = computeNew();
        boolean lastChildrenRead = childrenRead;
        boolean currChildrenRead = allChildrenRead();
        boolean readChanged = false;
        if (lastChildrenRead != currChildrenRead) {
            childrenRead = currChildrenRead;
            hasRead = childrenRead;
            readChanged = true;
        } else {
            if (triggerByNewData) {
                hasRead = false;
                readChanged = false;
                stateChanged = true;
            }
        }
        return stateChanged || readChanged;
    }

    protected boolean computeNew() {
        boolean oldHasNew = hasNew();
        boolean newHasNew = anyChildNew();
        boolean stateChanged = false;
        if (oldHasNew != newHasNew) {
            hasNew = newHasNew;
            stateChanged = true;
        }
        return stateChanged;
    }

    @Override
    protected void updateReadState() {
        // With nothing new, childrenRead also becomes true, in step with the base rule that sets
        // hasRead.
        if (!hasNew) {
            childrenRead = true;
        }
        super.updateReadState();
    }

    @Override
    public void onEvent(RedDotEvent event) {
        // Forwards the event to every child; leaf nodes ignore it unless a subclass overrides
        // onEvent.
        for (RedDotNode child : children.values()) {
            child.onEvent(event);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("childHasRead", childrenRead);
            JSONArray array = new JSONArray();
            for (RedDotNode child : children.values()) {
                array.put(((BaseRedDotNode) child).toJson());
            }
            json.put("childs", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
