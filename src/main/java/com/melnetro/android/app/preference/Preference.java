/*
 * Base model for one row of the settings list: it holds the row's display state and listeners and
 * turns them into views. getView creates a view through onCreateView only when no recycled view is
 * given, then always runs onBindView, which reapplies all state and ends with the BindListener.
 * Setters store a value and call notifyChanged, which PreferenceAdapter answers with
 * notifyDataSetChanged, so the list rebinds. A tap reaches performClick, which runs the onClick
 * hook, lets a ClickListener consume it, and otherwise starts the stored Intent. Subclasses extend
 * onCreateView, onBindView and onClick.
 */
package com.melnetro.android.app.preference;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;

public class Preference {
    private final String key;
    private final Context mContext;
    private String mTitle;
    private String summary;        // 描述信息
    private String rightText;
    private String groupTitle;        // 分组标题
    private Intent mIntent;
    /**
     * Also part of PreferenceAdapter's view-type key together with the class name, so rows with
     * different layouts get different view types.
     */
    private int layoutResId = 0;    // 这里如果值为0，则使用默认样式
    private boolean showTopPlaceholder;
    private boolean showTopDivider;
    private boolean showBottomPlaceholder;
    private boolean showBottomDivider = true;
    /**
     * true shows bottomDivider and false shows bottomDivider2; it matters only while
     * showBottomDivider is set.
     */
    private boolean bottomDividerFirst = true;    // 两条分割线显示哪条
    private boolean showRightArrow = true;
    private boolean showRedPoint;
    /**
     * A positive id takes precedence over redPointDrawable at bind. The two setters never leave
     * both a positive id and a drawable set.
     */
    private int redPointResId;
    private Drawable redPointDrawable;
    /**
     * When false, the row is bound as GONE with height 1, which collapses it in the list while it
     * stays in the adapter.
     */
    private boolean visible = true;

    private ChangedListener changedListener;
    private BindListener bindListener;
    private ChangeListener changeListener;
    private InterceptListener interceptListener;
    private ClickListener clickListener;
    private IndexChangedListener indexChangedListener;

    public Preference(Context context, String key) {
        this.mContext = context;
        this.key = key;
    }

    public Context getContext() {
        return mContext;
    }

    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = onCreateView(parent);
        }

        // Runs for recycled views too, and those still hold the previous row's state. That is why
        // the binding below sets each visibility both ways instead of only showing things.
        onBindView(convertView);
        return convertView;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public String getKey() {
        return key;
    }

    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.view_preference_item, parent, false);
    }

    protected void onBindView(View view) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            view.setVisibility(View.GONE);
            view.requestLayout();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = 1;
            }
        }

        LinearLayout contentContainer = (LinearLayout) view.findViewById(R.id.preference_content_container);
        TextView mGroupTitleView = (TextView) view.findViewById(R.id.preference_group_title);
        TextView titleView = (TextView) view.findViewById(R.id.preference_title);
        TextView summaryView = (TextView) view.findViewById(R.id.preference_summary);
        View topPlaceHolder = view.findViewById(R.id.preference_content_container_top_placeholder);
        View topDivider = view.findViewById(R.id.preference_content_container_top_divider);
        View bottomPlaceHolder = view.findViewById(R.id.preference_content_container_bottom_placeholder);
        View bottomDivider = view.findViewById(R.id.preference_content_container_bottom_divider);
        View bottomDivider2 = view.findViewById(R.id.preference_content_container_bottom_divider2);
        View rightArrow = view.findViewById(R.id.preference_content_right_arrow);
        View rightCheckbox = view.findViewById(R.id.preference_content_right_checkbox);
        ImageView rightRedPoint = (ImageView) view.findViewById(R.id.preference_content_right_red_point);
        TextView rightText = (TextView) view.findViewById(R.id.preference_content_right_text);

        // Each lookup is null-checked, so a layout may leave out any of these views.
        if (titleView != null) {
            titleView.setText(mTitle);
        }
        if (rightText != null) {
            rightText.setText(this.rightText);
            rightText.setVisibility(TextUtils.isEmpty(this.rightText) ? View.GONE : View.VISIBLE);
        }
        if (summaryView != null) {
            summaryView.setText(summary);
            summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        }
        if (mGroupTitleView != null) {
            mGroupTitleView.setText(groupTitle);
            mGroupTitleView.setVisibility(TextUtils.isEmpty(groupTitle) ? View.GONE : View.VISIBLE);
        }
        if (topPlaceHolder != null) {
            topPlaceHolder.setVisibility(showTopPlaceholder ? View.VISIBLE : View.GONE);
        }
        if (topDivider != null) {
            topDivider.setVisibility(showTopDivider ? View.VISIBLE : View.GONE);
        }
        if (bottomPlaceHolder != null) {
            bottomPlaceHolder.setVisibility(showBottomPlaceholder ? View.VISIBLE : View.GONE);
        }
        if (rightArrow != null) {
            rightArrow.setVisibility(showRightArrow ? View.VISIBLE : View.GONE);
        }
        if (rightRedPoint != null) {
            rightRedPoint.setVisibility(showRedPoint ? View.VISIBLE : View.GONE);
            if (showRedPoint) {
                // Precedence: a positive resource id, then the drawable, then the default
                // red-point image.
                if (redPointResId > 0) {
                    rightRedPoint.setImageResource(redPointResId);
                } else if (redPointDrawable != null) {
                    rightRedPoint.setImageDrawable(redPointDrawable);
                } else {
                    rightRedPoint.setImageResource(R.drawable.img_red_point);
                }
            }
        }
        if (contentContainer != null) {
            // The selector background, and with it touch feedback, appears only on rows that have
            // a ClickListener.
            contentContainer.setBackgroundResource(clickListener == null ? 0 : R.drawable.bg_common_item_selector);
        }
        if (rightCheckbox != null) {
            // Hidden for plain rows; SwitchPreference shows it again after this base bind.
            rightCheckbox.setVisibility(View.GONE);
        }

        // With a layoutResId set, the custom layout replaces the default content container for
        // this row.
        bindCustomView(view);

        if (showBottomDivider) {
            if (bottomDividerFirst) {
                if (bottomDivider != null) {
                    bottomDivider.setVisibility(View.VISIBLE);
                }
                if (bottomDivider2 != null) {
                    bottomDivider2.setVisibility(View.GONE);
                }
            } else {
                if (bottomDivider != null) {
                    bottomDivider.setVisibility(View.GONE);
                }
                if (bottomDivider2 != null) {
                    bottomDivider2.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (bottomDivider != null) {
                bottomDivider.setVisibility(View.GONE);
            }
            if (bottomDivider2 != null) {
                bottomDivider2.setVisibility(View.GONE);
            }
        }

        // Runs last, so a BindListener sees the fully bound view and can override any of the
        // above.
        notifyBind(view);
    }

    private void bindCustomView(View convertView) {
        ViewGroup customContainer = (ViewGroup) convertView.findViewById(R.id.preference_content_custom_container);
        View contentContainer = convertView.findViewById(R.id.preference_content_container);

        if (layoutResId != 0) {
            if (customContainer != null) {
                // Inflated anew on every bind. removeAllViews clears the previous copy, so a
                // recycled row never stacks several custom views.
                View customView = LayoutInflater.from(mContext).inflate(layoutResId, customContainer, false);
                customContainer.removeAllViews();
                customContainer.addView(customView);
                customContainer.setVisibility(View.VISIBLE);
                customContainer.setBackgroundResource(clickListener != null ? R.drawable.bg_common_item_selector : 0);
            }

            if (contentContainer != null) {
                contentContainer.setVisibility(View.GONE);
            }
        } else {
            if (customContainer != null) {
                customContainer.removeAllViews();
                customContainer.setVisibility(View.GONE);
            }

            if (contentContainer != null) {
                contentContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    void performClick(View view) {
        // onClick runs before the ClickListener, so a subclass reacts even when the listener
        // consumes the tap; this is how SwitchPreference toggles.
        onClick(view);
        if (clickListener != null && clickListener.onPreferenceClick(this)) {
            return;
        }
        if (mIntent != null) {
            // A failing start, such as no matching activity, is printed and not thrown to the
            // list's click handler.
            try {
                mContext.startActivity(mIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onClick(View view) {
    }

    protected boolean callChangeListener(Object newValue) {
        // With no listener every change is accepted. A listener returning false makes
        // SwitchPreference keep its old state.
        return changeListener != null ? changeListener.onChange(this, newValue) : true;
    }

    protected boolean shouldIntercept() {
        // Without a listener, taps are never intercepted.
        return interceptListener != null ? interceptListener.shouldIntercept(this) : false;
    }

    protected void notifyBind(View view) {
        if (bindListener != null) {
            bindListener.onBind(this, view);
        }
    }

    protected void notifyIndexChanged(int index) {
        if (indexChangedListener != null) {
            indexChangedListener.onIndexChanged(this, index);
        }
    }

    protected void notifyChanged() {
        if (changedListener != null) {
            changedListener.onChanged(this);
        }
    }

    public void setOnChangedListener(ChangedListener listener) {
        // PreferenceAdapter sets itself here so that any notifyChanged refreshes the list; a later
        // call replaces the earlier listener.
        changedListener = listener;
    }

    public Preference setOnClickListener(ClickListener listener) {
        clickListener = listener;
        return this;
    }

    public Preference setOnChangeListener(ChangeListener listener) {
        changeListener = listener;
        return this;
    }

    public Preference setOnBindListener(BindListener listener) {
        bindListener = listener;
        return this;
    }

    public Preference setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
        notifyChanged();
        return this;
    }

    public Preference setTitle(String mTitle) {
        this.mTitle = mTitle;
        notifyChanged();
        return this;
    }

    public Preference setRightText(String value) {
        this.rightText = value;
        notifyChanged();
        return this;
    }

    public Preference setShowBottomDivider(boolean showBottomDivider) {
        // Notifies only on a real change, unlike setTitle, setRightText and setLayoutResId, which
        // always notify.
        if (this.showBottomDivider != showBottomDivider) {
            this.showBottomDivider = showBottomDivider;
            notifyChanged();
        }
        return this;
    }

    public Preference setShowRightArrow(boolean showRightArrow) {
        if (this.showRightArrow != showRightArrow) {
            this.showRightArrow = showRightArrow;
            notifyChanged();
        }
        return this;
    }

    public Preference setRedPointResId(int resId) {
        // Example: starting from 0, a call with 5 shows the red point, clears the drawable and
        // notifies. Calling with 5 again does nothing. Calling with 0 or a negative id hides the
        // point but leaves any drawable in place. While the current id is 0, the update and notify
        // run even for another 0.
        if (this.redPointResId == 0 || this.redPointResId != resId) {
            this.redPointResId = resId;
            if (this.redPointResId > 0) {
                showRedPoint = true;
                redPointDrawable = null;
            } else {
                showRedPoint = false;
            }
            notifyChanged();
        }
        return this;
    }

    public Preference setRedPointDrawable(Drawable drawable) {
        // Compares by reference. A non-null drawable shows the point and zeroes the resource id;
        // null hides it. While no drawable is set, the body runs even for another null.
        if (this.redPointDrawable == null || this.redPointDrawable != drawable) {
            this.redPointDrawable = drawable;
            if (this.redPointDrawable != null) {
                showRedPoint = true;
                redPointResId = 0;
            } else {
                showRedPoint = false;
            }
            notifyChanged();
        }
        return this;
    }

    /**
     * 底部两条分割线显示哪条的标志位
     */
    @SuppressWarnings("UnusedDeclaration")
    public Preference setBottomDividerFirst(boolean bottomDividerFirst) {
        if (this.bottomDividerFirst != bottomDividerFirst) {
            this.bottomDividerFirst = bottomDividerFirst;
            notifyChanged();
        }
        return this;
    }

    /**
     * Returning true marks the tap as handled, so performClick skips the Intent.
     */
    public static interface ClickListener {
        public boolean onPreferenceClick(Preference p);
    }

    public static interface BindListener {
        public void onBind(Preference p, View convertView);
    }

    static interface ChangedListener {
        public void onChanged(Preference p);
    }

    /**
     * Returning false vetoes the new value.
     */
    public static interface ChangeListener {
        public boolean onChange(Preference p, Object value);
    }

    /**
     * Returning true stops a toggle tap before it changes state.
     */
    public static interface InterceptListener {
        public boolean shouldIntercept(Preference p);
    }

    public interface IndexChangedListener {
        public void onIndexChanged(Preference p, int index);
    }
}
