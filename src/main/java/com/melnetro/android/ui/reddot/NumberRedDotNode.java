/*
 * A leaf node whose red dot is a non-negative count, saved as newCount next to the base flags. Its
 * hasNew is true exactly when the count is positive.
 */
package com.melnetro.android.ui.reddot;

import com.melnetro.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberRedDotNode extends BaseRedDotNode implements CountRedDotNode {
    protected int newCount;

    public NumberRedDotNode(String key) {
        this(new NumberRedDotNodeBuilder(key));
    }

    public NumberRedDotNode(NumberRedDotNodeBuilder builder) {
        super(builder);
    }

    @Override
    protected void readJson(JSONObject json) {
        super.readJson(json);
        newCount = json.optInt("newCount", newCount);
    }

    @Override
    protected void updateReadState() {
        // Derives hasNew from the count first, so the base rule then marks a zero count as read.
        hasNew = newCount > 0;
        super.updateReadState();
    }

    @Override
    public final int getCount() {
        return newCount;
    }

    @Override
    public void setCount(int newCount) {
        newCount = Math.max(newCount, 0);
        if (newCount != this.newCount) {
            if (DEBUG) {
                Logger.debug("NumberRedDotNode", "newdot, old:" + this.newCount + "new:" + newCount);
            }
            this.newCount = newCount;
            hasNew = newCount > 0;
            hasRead = hasNew ? false : true;
            notifyStateChanged(hasNew);
        } else {
            if (DEBUG) {
                Logger.debug("NumberRedDotNode", "newdot, setnewcount same mNewCount, do nothing");
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        setCount(0);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("newCount", newCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static class NumberRedDotNodeBuilder extends BaseRedDotNodeBuilder {

        public NumberRedDotNodeBuilder(String key) {
            super(key);
        }
    }
}
