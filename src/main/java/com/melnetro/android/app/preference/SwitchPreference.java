/*
 * Preference row with an on/off toggle: checked holds the live state and initialChecked is the
 * baseline for hasChanged. A tap on the row goes through onClick, which asks the change listener
 * and then calls setChecked, whose notifyChanged makes the list rebind. A tap on the toggle itself
 * must pass the InterceptListener gate, after which CheckedChangeListener writes the field
 * directly. onCreateView wires both listeners once per created view, and onBindView shows the
 * toggle that the base bind hid and applies day or night colours.
 */
package com.melnetro.android.app.preference;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melnetro.android.R;

public class SwitchPreference extends Preference {
    boolean checked;            // 当前状态
    private boolean initialChecked;    // 初始状态
    private boolean nightMode = false;

    public SwitchPreference(Context context, String key) {
        super(context, key);
    }

    public SwitchPreference setChecked(boolean checked) {
        boolean changed = this.checked != checked;
        if (changed) {
            this.checked = checked;
            notifyChanged();
        }
        return this;
    }

    public SwitchPreference setInitialChecked(boolean checked) {
        // Does not notify, so setting the baseline never redraws the row.
        initialChecked = checked;
        return this;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean hasChanged() {
        return initialChecked != checked;
    }

    public SwitchPreference setNightMode(boolean nightMode) {
        // Takes effect only at the next bind.
        this.nightMode = nightMode;
        return this;
    }

    @Override
    protected void onClick(View view) {
        super.onClick(view);
        boolean newValue = !isChecked();
        // If a change listener returns false, the state stays as it was.
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        TouchInterceptToggleButton checkbox =
                (TouchInterceptToggleButton) view.findViewById(R.id.preference_content_right_checkbox);
        if (checkbox != null) {
            checkbox.setOnCheckedChangeListener(new CheckedChangeListener(this));
            checkbox.setButtonClickListener(new InterceptClickListener(this));
        }
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ToggleButton checkbox = (ToggleButton) view.findViewById(R.id.preference_content_right_checkbox);
        if (checkbox != null) {
            int resId = nightMode ? R.drawable.switcher_selector_night : R.drawable.switcher_selector_day;
            checkbox.setBackgroundResource(resId);
            // Must follow super.onBindView, which hides this view for every preference.
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setChecked(checked);
        }
        View line = view.findViewById(R.id.preference_content_container_bottom_divider2);
        if (line != null) {
            line.setBackgroundColor(nightMode ?
                    this.getContext().getResources().getColor(R.color.item_line_dark) :
                    this.getContext().getResources().getColor(R.color.item_line_white));
        }
        TextView mTitleView = (TextView) view.findViewById(R.id.preference_title);
        if (mTitleView != null) {
            mTitleView.setTextColor(nightMode ?
                    this.getContext().getResources().getColor(R.color.reader_textcolor_n_night) :
                    this.getContext().getResources().getColor(R.color.reader_textcolor_n_day));
        }
    }
}
