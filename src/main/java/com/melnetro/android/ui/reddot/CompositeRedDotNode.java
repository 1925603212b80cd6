/*
 * A group node that also sums the counts of its CountRedDotNode children and raises an exclusive
 * flag when any ExclusiveRedDotNode child is exclusive, skipping noPropagate children. In
 * updateReadState, hasNew is replaced by exclusive or a positive total before the read rules run.
 * setCount does nothing; the count comes only from children.
 */
package com.melnetro.android.ui.reddot;

public class CompositeRedDotNode extends RedDotNodeGroup implements ExclusiveRedDotNode, CountRedDotNode {
    private boolean exclusive;
    private int count;

    public CompositeRedDotNode(String key) {
        this(new CompositeRedDotNodeBuilder(key));
    }

    public CompositeRedDotNode(CompositeRedDotNodeBuilder builder) {
        super(builder);
    }

    @Override
    public void setCount(int count) {
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isExclusive() {
        return exclusive;
    }

    /**
     * Example: child counts 2 and 3 plus a noPropagate child with 5 give count 5. Returns true
     * when the count, the exclusive flag or the base any-child-new result changed.
     */
    @Override
    protected boolean computeNew() {
        boolean needNotify;
        int lastNewCount = getCount();
        boolean lastExclusive = isExclusive();

        int newCount = 0;
        boolean newExclusive = false;
        for (RedDotNode child : children.values()) {
            if (child.isNoPropagate()) {
                continue;
            }
            if (CountRedDotNode.class.isInstance(child)) {
                newCount += ((CountRedDotNode) child).getCount();
            }
            // Once one child reports exclusive, later children are no longer checked for it.
            if (!newExclusive) {
                if (ExclusiveRedDotNode.class.isInstance(child)) {
                    newExclusive = ((ExclusiveRedDotNode) child).isExclusive();
                }
            }
        }

        boolean countChanged = false;
        if (lastNewCount != newCount) {
            countChanged = true;
            count = newCount;
        }

        boolean exclusiveChanged = false;
        if (lastExclusive != newExclusive) {
            exclusiveChanged = true;
            exclusive = newExclusive;
        }

        needNotify = super.computeNew();

        return needNotify || countChanged || exclusiveChanged;
    }

    @Override
    protected void updateReadState() {
        hasNew = exclusive || count > 0;
        super.updateReadState();
    }

    public static class CompositeRedDotNodeBuilder extends BaseRedDotNodeBuilder {

        public CompositeRedDotNodeBuilder(String key) {
            super(key);
        }
    }
}
