/*
 * Row view for the developer lists: inflates its layout into itself, then bind sets the title,
 * optional right-hand text and a display-only toggle.
 */
package com.melnetro.android.features.developer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melnetro.android.R;

public class DeveloperItemView extends RelativeLayout {

    private TextView titleText;
    private TextView rightText;
    private ToggleButton checkBox;

    public DeveloperItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_developer_item_layout, this);
        titleText = (TextView) findViewById(R.id.item_text);
        rightText = (TextView) findViewById(R.id.item_right_text);
        checkBox = (ToggleButton) findViewById(R.id.item_right_checkbox);
        // Not clickable, so a tap on the toggle reaches the list row's item click instead of
        // flipping it.
        checkBox.setClickable(false);
    }

    public void bind(String title, String rightTextValue, boolean isShowCheckbox,
                     boolean isChecked) {

        titleText.setText(title);
        rightText.setText(rightTextValue);
        checkBox.setChecked(isChecked);

        // Empty or null text hides the right-hand view; INVISIBLE keeps its space in the layout,
        // unlike GONE.
        rightText.setVisibility(TextUtils.isEmpty(rightTextValue) ? View.INVISIBLE : View.VISIBLE);
        checkBox.setVisibility(isShowCheckbox ? View.VISIBLE : View.INVISIBLE);

    }

}
