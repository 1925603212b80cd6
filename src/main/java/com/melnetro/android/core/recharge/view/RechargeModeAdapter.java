/*
 * List adapter for payment modes: copies the given modes once at construction and builds a
 * ModeItemView only when no row can be recycled. Each row gets an icon picked by mode id, the mode
 * name and an optional prompt line, with night-mode styling and prompt visibility fixed when the
 * row is created.
 */
package com.melnetro.android.core.recharge.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.core.recharge.data.model.RechargeModeItem;
import com.melnetro.android.ui.drawable.DrawableHelper;

import java.util.ArrayList;
import java.util.List;

public class RechargeModeAdapter extends BaseAdapter {
    private final Context mContext;
    private List<RechargeModeItem> items = new ArrayList<RechargeModeItem>();
    private boolean nightMode;
    private boolean presentTextVisible = true;

    public RechargeModeAdapter(Context context, List<RechargeModeItem> modes) {
        this.mContext = context;
        // A null list leaves the adapter empty; the list is copied, so later changes by the caller
        // are not seen, and no setter replaces it.
        if (modes != null) {
            this.items.clear();
            this.items.addAll(modes);
        }
    }

    /**
     * Read only when a row view is created, so rows already built keep their old styling.
     */
    public void setNightMode(boolean mode) {
        this.nightMode = mode;
    }
    public void setPresentTextVisible(boolean visible) {
        presentTextVisible = visible;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; ModeItemClickListener still passes
        // that null on.
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        if (convertView == null) {
            contentView = new ModeItemView(mContext, nightMode, presentTextVisible);
            contentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        // Reads the list directly, so unlike getItem this throws for a position outside the list.
        RechargeModeItem item = items.get(position);
        ((ModeItemView) contentView).bindItem(item);

        return contentView;
    }

    private static class ModeItemView extends FrameLayout {
        private boolean nightMode = false;
        private ImageView iconView;
        private TextView titleView;
        private TextView presentTextView;
        private boolean presentTextVisible = true;

        public ModeItemView(Context context,boolean night,boolean visibility) {
            super(context);
            nightMode = night;
            presentTextVisible = visibility;
            init(context);
        }

        private void init(Context context) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.view_recharge_mode_item, this, false);
            addView(rootView);

            iconView = (ImageView) findViewById(R.id.recharge_mode_icon);
            titleView = (TextView) findViewById(R.id.recharge_mode_title);
            presentTextView = (TextView) findViewById(R.id.recharge_present_text);
            // The alpha is 255 * 0.8 truncated to 204.
            rootView.setBackgroundDrawable(DrawableHelper.getTintedDrawableWithAlpha(
                    nightMode ? R.drawable.recharge_mode_item_bg_selector_night : R.drawable.recharge_mode_item_bg_selector,
                    (int) (255 * 0.8)
                )
            );
            titleView.setTextColor(nightMode ? getResources().getColor(R.color.order_text_color_night) : getResources().getColor(R.color.order_text_color));
        }

        public void bindItem(RechargeModeItem item) {
            if (item != null) {
                String modeId = item.getModeId();
                // Only ids "1" and "4" set an icon; any other id leaves the image the view already
                // had, which may come from an earlier row.
                if ("1".equals(modeId)) {
                    iconView.setImageResource(nightMode ? R.drawable.img_alipay_night : R.drawable.img_alipay);
                } else if ("4".equals(modeId)) {
                    iconView.setImageResource(nightMode ? R.drawable.img_weixin_night : R.drawable.img_weixin);
                }
                titleView.setText(item.getModeName());
				String presentText = item.getPrompt();
				// The prompt shows only when it is non-empty and the adapter allows it; otherwise
				// the line is hidden, so a recycled row drops an earlier prompt.
				if (!TextUtils.isEmpty(presentText)) {
					if (!presentTextVisible) {
						presentTextView.setVisibility(GONE);
					} else {
						presentTextView.setVisibility(VISIBLE);
						presentTextView.setText(presentText);
					}
				}
				else {
					presentTextView.setVisibility(GONE);
				}
            }
        }
    }

}
