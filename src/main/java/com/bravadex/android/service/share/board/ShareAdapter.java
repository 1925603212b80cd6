/*
 * Grid adapter that exposes a list of PLATFORM values and renders each one as a ShareItemView.
 * ShareDialog builds it in initView and passes its night-mode flag before attaching it to the
 * grid.
 */
package com.bravadex.android.service.share.board;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.bravadex.android.service.PlatformConfig;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

    private Context mContext;
    private List<PlatformConfig.PLATFORM> platforms;
    private boolean nightMode;
    public ShareAdapter(Context context, List<PlatformConfig.PLATFORM> platforms) {
        this.mContext = context;
        this.platforms = platforms;
    }

    /**
     * The flag only reaches views created after this call, because it is passed into each new
     * ShareItemView and recycled views keep theirs.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public int getCount() {
        return platforms != null ? platforms.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions or a null list yield null instead of throwing.
        return platforms != null && position >= 0 && position < platforms.size()
                ? platforms.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // This adapter only ever creates ShareItemView cells, so a recycled convertView can be
        // cast back to one below.
        if(convertView == null) {
            view = new ShareItemView(mContext, nightMode);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }else {
            view = convertView;
        }
        PlatformConfig.PLATFORM platform = platforms.get(position);
        ((ShareItemView)view).setData(platform);
        return view;
    }

}
