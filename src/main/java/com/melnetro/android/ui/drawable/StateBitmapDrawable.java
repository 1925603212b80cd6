/*
 * A BitmapDrawable whose alpha or drawn content depends on the view state. StateList pairs state
 * sets with either an Integer alpha or a child Drawable. onStateChange picks the first matching
 * entry, falling back to a search with WILD_CARD, then applies that alpha to the bitmap or makes
 * that child the current drawable. While a child is current it is drawn instead of the bitmap.
 * This class is the child's callback and passes requests upward only for the current child.
 * StateList extends ConstantState, and its newDrawable builds a new instance from copied arrays.
 */
package com.melnetro.android.ui.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.StateSet;

import com.melnetro.android.utils.ArrayUtils;

/**
 * 带状态列表的 BitmapDrawable
 *
 */
@SuppressWarnings("WeakerAccess")
public class StateBitmapDrawable extends BitmapDrawable implements Drawable.Callback {
    /**
     * 预期的 alpha
     */
    private int alpha = 255;
    /**
     * 上一次应用的 alpha
     */
    private int mAppliedAlpha = alpha;
    /**
     * 状态列表
     */
    private StateList stateList;
    /**
     * 当前状态下对应的 Drawable
     */
    private Drawable mCurrDrawable;

    /**
     * 不提供自动化构造
     */
    private StateBitmapDrawable() {
        this(null, null);
    }

    /**
     * 构造时先创建状态列表，再按当前状态刷新。
     *
     * @param resources 资源，可为空
     * @param bitmap    位图
     */
    public StateBitmapDrawable(@Nullable Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        // onStateChange reads stateList, so the list must exist before the first state is applied.
        stateList = new StateList(null, this, resources);
        onStateChange(getState());
    }

    /**
     * Used by StateList.newDrawable. The new list copies the source's arrays.
     */
    private StateBitmapDrawable(@NonNull StateList stateList,
                                @Nullable Bitmap bitmap,
                                @Nullable Resources resources) {
        super(resources, bitmap);
        this.stateList = new StateList(stateList, this, resources);
        onStateChange(getState());
    }

    /**
     * {@link StateList} 支持设置状态集时自定义 alpha，此方法可以实现该需求。
     *
     * @param stateSet 状态集，必须非空。
     * @param alpha    自定义 alpha 不可超过 0 ~ 255 区间。
     */
    public void setStateAlpha(@NonNull final int[] stateSet, final int alpha) {
        // A value outside 0..255 is ignored and no entry is added.
        if (alpha < 0 || alpha > 255) return;
        // Entries are matched in insertion order and assignStateSet does not move a WILD_CARD
        // entry, so an alpha entry added after a WILD_CARD entry is never reached.
        stateList.assignStateSet(stateSet, alpha);
        onStateChange(getState());
    }

    /**
     * 添加一个具有某种状态的 Drawable。
     *
     * @param stateSet 状态集
     * @param drawable Drawable
     */
    public void addState(@NonNull final int[] stateSet, final Drawable drawable) {
        if (drawable == null) return;
        // addState also moves a WILD_CARD entry that sat second to last behind the new entry.
        stateList.addState(stateSet, drawable);
        onStateChange(getState());
    }

    /**
     * 调整 Drawable 的 alpha，传递 alpha 到平台 Drawable 的方法。
     */
    private void setAppliedAlpha(int alpha) {
        mAppliedAlpha = alpha;
        // Calls the platform setter directly, because this class's setAlpha would overwrite the
        // stored alpha and run the state matching again.
        super.setAlpha(alpha);
    }

    /**
     * 调整自身的 alpha
     */
    @Override
    public void setAlpha(int alpha) {
        // After storing and applying the value, the state matching runs again, so a matched
        // entry's own alpha takes over once more. Worked example: setAlpha(200) while pressed and
        // enabled with a 127 entry applies 200 first and then 127.
        this.alpha = alpha;
        if (mCurrDrawable != null) {
            mCurrDrawable.setAlpha(alpha);
        }
        setAppliedAlpha(alpha);
        onStateChange(getState());
    }

    /**
     * 边界属性发生变化时响应
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mCurrDrawable != null) {
            mCurrDrawable.setBounds(bounds);
        }
    }

    /**
     * 重写绘制方法以绘制正确的 Drawable
     */
    @Override
    public void draw(Canvas canvas) {
        if (mCurrDrawable != null) {
            mCurrDrawable.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * 状态分派
     */
    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Starts from the stored alpha, so a matched child entry or a null entry keeps it.
        int alpha = this.alpha;
        Drawable drawable = null;
        int idx = stateList.findStateIndex(stateSet);
        // When nothing matches the current state, the list is searched again with
        // StateSet.WILD_CARD as the state.
        if (idx < 0) idx = stateList.findStateIndex(StateSet.WILD_CARD);
        if (idx >= 0) {
            Object state = stateList.drawables[idx];
            // An Integer entry overrides the alpha. A Drawable entry becomes the child, and with a
            // child selected the bitmap is not drawn.
            if (Drawable.class.isInstance(state)) drawable = (Drawable) state;
            else if (Integer.class.isInstance(state)) alpha = (int) state;
        }
        boolean change = false;
        if (alpha != mAppliedAlpha) {
            setAppliedAlpha(alpha);
            change = true;
        }
        // The call is placed before the || so it always runs, and super.onStateChange on the next
        // line also always runs.
        change = updateChildDrawable(drawable) || change;
        return super.onStateChange(stateSet) || change;
    }

    /**
     * On a switch, the old child is hidden. The new one is mutated so the settings applied to it
     * stay off other drawables sharing its state, then it takes on this drawable's stored alpha,
     * visibility, state, level and bounds. null clears the child, so the bitmap is drawn. The
     * result is true only when the current child changed.
     */
    private boolean updateChildDrawable(Drawable drawable) {
        boolean change = false;
        if (mCurrDrawable != drawable) {
            if (mCurrDrawable != null) {
                mCurrDrawable.setVisible(false, false);
            }
            if (drawable != null) {
                drawable.mutate();
                drawable.setAlpha(alpha);
                drawable.setVisible(isVisible(), true);
                drawable.setState(getState());
                drawable.setLevel(getLevel());
                drawable.setBounds(getBounds());
            }
            mCurrDrawable = drawable;
            change = true;
        }
        return change;
    }

    @Override
    public boolean isStateful() {
        // Any entry makes this drawable stateful, including an entry that only carries an alpha.
        return stateList.stateCount > 0;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Requests from children that are not current are dropped. The same rule holds for
        // scheduling below.
        if (drawable == mCurrDrawable && getCallback() != null) {
            getCallback().invalidateDrawable(StateBitmapDrawable.this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {
        if (drawable == mCurrDrawable && getCallback() != null) {
            getCallback().scheduleDrawable(StateBitmapDrawable.this, runnable, l);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        if (drawable == mCurrDrawable && getCallback() != null) {
            getCallback().unscheduleDrawable(StateBitmapDrawable.this, runnable);
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {

        boolean change = super.setVisible(visible, restart);
        if (mCurrDrawable != null) {
            // Keeps the current child's visibility in step with this drawable.
            mCurrDrawable.setVisible(visible, restart);
        }
        return change;
    }

    /**
     * 状态列表
     */
    static class StateList extends Drawable.ConstantState {
        private final Resources resources;
        private int stateCount;
        private StateBitmapDrawable owner;
        private int[][] stateSets;
        Object[] drawables;

        StateList(StateList stateList, StateBitmapDrawable owner, Resources resources) {
            this.owner = owner;
            this.resources = resources;
            if (stateList != null) {
                // The arrays are copied, and each child is recreated from its constant state for
                // the new owner.
                stateCount = stateList.stateCount;
                // These clones are shallow, so state set arrays and Integer entries are shared
                // with the source. Drawable entries are replaced below with new instances made
                // from their constant state. A child without a constant state stays the same
                // object as in the source.
                stateSets = stateList.stateSets.clone();
                drawables = stateList.drawables.clone();
                int length = drawables.length;
                for (int i = 0; i < length; i++) {
                    if (Drawable.class.isInstance(drawables[i])) {
                        Drawable.ConstantState cs = ((Drawable) drawables[i]).getConstantState();
                        if (cs == null) continue;
                        Drawable drawable = cs.newDrawable(resources);
                        drawables[i] = drawable;
                        drawable.setCallback(this.owner);
                        drawable.setVisible(false, true);
                    }
                }
            } else {
                // Starts with room for 4 entries.
                drawables = new Object[4];
                stateSets = new int[4][];
            }
        }

        void assignStateSet(int[] stateSet, int alpha) {
            // The alpha is stored as an Integer, which onStateChange tells apart from a Drawable
            // entry.
            int pos = appendSlot(alpha);
            stateSets[pos] = stateSet;
        }

        void addState(@NonNull int[] stateSet, @Nullable Drawable drawable) {
            if (drawable != null) {
                drawable.setVisible(false, true);
                drawable.setCallback(owner);
            }
            int pos = appendSlot(drawable);
            stateSets[pos] = stateSet;
            moveWildCardLast();
        }

        private void moveWildCardLast() {
            int stateCount = this.stateCount;
            // Only the last two slots are checked. Worked example: [pressed, WILD_CARD] plus
            // focused becomes [pressed, WILD_CARD, focused], and the swap turns it into [pressed,
            // focused, WILD_CARD].
            if (this.stateCount >= 2
                    && StateSet.isWildCard(stateSets[stateCount - 2])
                    && !StateSet.isWildCard(stateSets[stateCount - 1])) {
                ArrayUtils.swap(stateSets, stateCount - 1, stateCount - 2);
                ArrayUtils.swap(drawables, stateCount - 1, stateCount - 2);
            }
        }

        private int appendSlot(Object drawable) {
            final int pos = this.stateCount;
            // The arrays grow two slots at a time, so adding a fifth entry turns a capacity of 4
            // into 6.
            if (pos >= drawables.length) growArray(pos, pos + 2);
            drawables[pos] = drawable;
            stateCount++;
            return pos;
        }

        private void growArray(int oldSize, int newSize) {
            Object[] oldDrawables = new Object[newSize];
            System.arraycopy(drawables, 0, oldDrawables, 0, oldSize);
            drawables = oldDrawables;

            int[][] oldStateSets = new int[newSize][];
            System.arraycopy(stateSets, 0, oldStateSets, 0, oldSize);
            stateSets = oldStateSets;
        }

        private int findStateIndex(@NonNull int[] stateSet) {
            // This checks the array length, not stateCount. Unused or null slots are skipped in
            // the loop.
            if (ArrayUtils.isEmpty(stateSets)) return -1;
            final int size = stateCount;
            final int[][] stateSets = this.stateSets;
            for (int i = 0; i < size; i++) {
                int[] pState = stateSets[i];
                if (pState == null) continue;
                if (StateSet.stateSetMatches(pState, stateSet)) return i;
            }
            return -1;
        }

        @Override
        public Drawable newDrawable() {
            // The bitmap comes from the drawable that created this list. With no owner, the bitmap
            // is null.
            return new StateBitmapDrawable(this,
                    owner != null ? owner.getBitmap() : null, resources);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
