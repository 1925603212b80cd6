/*
 * Abstract per-type item delegate: a subclass supplies a key, builds its view holder from an
 * inflater and parent, and binds one data item at a given position. onItemBound and onViewRecycled
 * are optional hooks that do nothing unless overridden. It also implements the item click and
 * long-click callback interfaces with defaults that return false, so a subclass overrides only the
 * gestures it handles.
 */
package com.melnetro.android.ui.recyclerview;

import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * @description 对应adapter中的元素
 */
public abstract class AdapterDelegate<DATA, VH extends ViewHolder> implements
        OnItemClickListener<VH>, OnItemLongClickListener<VH> {

    /**
     * 此viewtype会唯一标识当前的类型。
     */
    int viewType;

    /**
     * 当前跟随viewhelper
     */
    public RecyclerAdapter viewHelper;

    /**
     * view模块的私有数据key。
     *
     * @return
     */
    public abstract Object getItemKey();

    /**
     * 创建view模块，执行layout。
     *
     * @param parent
     * @return
     */
    public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * 执行数据绑定。
     *
     * @param holder
     */
    public abstract void bindData(VH holder, DATA data, int position);

    /**
     * 数据绑定完毕后调用此方法。
     *
     * @param holder
     * @param position
     */
    public void onItemBound(VH holder, int position) {
        //empty
    }

    /**
     * item被回收，释放此itemview中使用的资源。
     *
     * @param holder
     */
    public void onViewRecycled(VH holder) {
        //empty
    }

    /**
     * Default does nothing and returns false; a subclass overrides this to react to a tap on its
     * item.
     */
    @Override
    public boolean onItemClick(Adapter<VH> adapter, VH holder, int position) {
        return false;
    }

    /**
     * Default does nothing and returns false, so the long press is not claimed unless a subclass
     * overrides this and returns true.
     */
    @Override
    public boolean onItemLongClick(Adapter<VH> adapter, VH holder, int position) {
        return false;
    }
}
