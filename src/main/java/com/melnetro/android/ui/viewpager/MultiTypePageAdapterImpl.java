/*
 * Base ViewPager adapter whose page objects are ItemHolder instances carrying a view and data;
 * subclasses choose a type for each position, create holders and bind them. When recycling is on,
 * destroyed holders go back into a pool for their type, and instantiateItem takes from that pool
 * before it calls createHolder. A position marked with setCurrentItem keeps its holder through one
 * destroy-and-instantiate cycle, which matters because getItemPosition makes every page be rebuilt
 * on notifyDataSetChanged. onDestroy releases both pooled and active holders.
 */
package com.melnetro.android.ui.viewpager;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.DebugSwitch;

public abstract class MultiTypePageAdapterImpl extends PagerAdapter {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    private SparseArray<ObjectPool<ItemHolder>> recyclePools = new SparseArray<ObjectPool<ItemHolder>>();
    private SparseArray<ItemHolder> activeHolders = new SparseArray<ItemHolder>();
    private boolean recycleEnabled = false;
    /**
     * -1 means no page is protected.
     */
    private int currentPosition = -1;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        ItemHolder holder = (ItemHolder)object;
        return view == holder.view;
    }

    public void setRecycleEnabled(boolean enabled) {
        this.recycleEnabled = enabled;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The protected page stays attached and stays in activeHolders, so the matching
        // instantiateItem below can return it unchanged.
        if (currentPosition == position) {
            return;
        }
        if(DEBUG) Log.i("MTPageAdapterImpl", "destroyItem    position = " + position + "    recycle a view~~~~~~~");
        ItemHolder holder = (ItemHolder)object;

        View view = holder.view;
        // Views and data that implement PagerStateListener are told to recycle before the view is
        // detached.
        if (view instanceof PagerStateListener) {
            ((PagerStateListener)view).recycle();
        }

        Object data = holder.data;
        if (data instanceof PagerStateListener) {
            ((PagerStateListener)data).recycle();
        }

        container.removeView(holder.view);

        if (recycleEnabled) {
            // The holder is passed here, but instantiateItem passes null, so implementations must
            // be able to work out the type from the position alone.
            final int type = getHolderType(holder, position);
            ObjectPool<ItemHolder> pool = recyclePools.get(type);
            if (null == pool) {
                // Each type gets its own pool, created on first use with a capacity argument of 5.
                pool = new ObjectPool<ItemHolder>(5);
                recyclePools.put(type, pool);
            }
            pool.put(holder);
        }

        activeHolders.remove(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    public void setCurrentItem(int position) {
        currentPosition = position;
    }

    private ItemHolder getHolder(int position) {
        return activeHolders.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ItemHolder holder = null;
        if (currentPosition == position) {
            // The mark is cleared at once, so it protects the page through only one rebuild.
            currentPosition = -1;
            holder = getHolder(position);
            if (holder != null) {
                return holder;
            }
        }

        final int type = getHolderType(null, position);

        if (recycleEnabled && recyclePools.get(type) != null) {
            holder = recyclePools.get(type).get();
        }

        if(holder == null) {
            if(DEBUG) Log.i("MTPageAdapterImpl", "instantiateItem    create view!!!, position = " + position);
            holder = createHolder(container, position);
        }

        activeHolders.put(position, holder);

        View view = holder.view;
        // A pooled view whose parent is still set is removed through container before it is added
        // again.
        if(view.getParent() != null) {
            if(DEBUG) Log.d("MTPageAdapterImpl", "instantiateItem,  remove view, position = " + position);
            container.removeView(view);
        }

        container.addView(view);
        bindHolder(holder, position);

        return holder;
    }

    public void onDestroy() {
        if (null != recyclePools && recyclePools.size() > 0) {
            final int size = recyclePools.size();
            for (int i = 0; i < size; ++i) {
                // Each pool is emptied by calling get as many times as its size and handing every
                // holder to destroyHolder.
                final ObjectPool<ItemHolder> pool = recyclePools.get(recyclePools.keyAt(i));
                if (null != pool) {
                    final int poolSize = pool.size();
                    for (int j = 0; j < poolSize; ++j) {
                        destroyHolder(pool.get());
                    }
                }
            }
        }

        if (null != activeHolders && activeHolders.size() > 0) {
            final int size = activeHolders.size();
            for (int i = 0; i < size; ++i) {
                // Active holders are destroyed but stay in the map.
                destroyHolder(activeHolders.get(activeHolders.keyAt(i)));
            }
        }
    }

    private void destroyHolder(ItemHolder holder) {
        if (null == holder) {
            return;
        }

        View view = holder.view;
        if (view instanceof Destroyable) {
            ((Destroyable)view).onDestroy();
        }
        Object data = holder.data;
        if (data instanceof Destroyable) {
            ((Destroyable)data).onDestroy();
        }
    }

    public abstract int getHolderType(ItemHolder holder, int position);

    protected abstract void bindHolder(ItemHolder holder, int position);

    protected abstract ItemHolder createHolder(ViewGroup container, int position);

}
