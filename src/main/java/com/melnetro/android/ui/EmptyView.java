/*
 * Shows a placeholder for empty content: an icon, a message and an optional button, inflated from
 * a layout into this vertical LinearLayout. Callers either use the single setters or fill an
 * EmptyViewBuilder and pass it to setParams. setParams applies only the values the builder set and
 * takes icon and button visibility from the builder's flags. Day colours are applied during
 * construction, and setNight switches background, text and button colours between two fixed
 * palettes. show and dismiss only toggle this view's own visibility.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.utils.ViewUtils;

public class EmptyView extends LinearLayout {

    private ImageView iconImage;
    private TextView emptyText;
    private TextView button;

    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children directly to this view, so the
        // findViewById calls below can find them; those lookups must stay after the inflate.
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(17);

        iconImage = (ImageView) findViewById(R.id.empty_icon_image);
        emptyText = (TextView) findViewById(R.id.empty_msg_text);
        button = (TextView) findViewById(R.id.empty_btn);

        // Applies the day palette, so a new view has defined colours before any setNight call.
        setNight(false);
    }

    public void setParams(EmptyViewBuilder params) {
        // A null builder leaves the view untouched. Text, button text and margin are applied only
        // when positive, so 0 keeps the current value. The icon, the listener and both visibility
        // flags are always overwritten.
        if (params != null) {
            Context context = getContext();
            setIconImage(params.iconRes);
            if (params.textRes > 0) {
                setEmptyText(context.getString(params.textRes));
            }
            if (params.buttonTextRes > 0) {
                setButtonText(context.getString(params.buttonTextRes));
            }
            if (params.iconMarginTop > 0) {
                setIconMarginTop(params.iconMarginTop);
            }

            // The listener is passed through even when the builder holds null.
            setButtonClickListener(params.buttonListener);

            // A builder that only had setTextRes called keeps iconVisible true and buttonVisible
            // false, so the icon shows and the button is hidden.
            setIconVisible(params.iconVisible);
            setButtonVisible(params.buttonVisible);
        }
    }

    public void setIconImage(int resId) {
        iconImage.setImageResource(resId);
    }

    public void setEmptyText(String msg) {
        emptyText.setText(msg);
    }

    public void setButtonText(String msg) {
        button.setText(msg);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setIconVisible(boolean visible) {
        iconImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setButtonVisible(boolean visible) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIconMarginTop(int topMargin) {
        // Only the top margin comes from the caller; the same fixed value is passed for left,
        // right and bottom, and ViewUtils decides how those are handled.
        ViewUtils.setMargins(iconImage, -99999, topMargin, -99999, -99999);
    }

    public void setNight(boolean isNight) {
        if (isNight) {
            this.setBackgroundColor(getResources().getColor(R.color.color_window_night));
            emptyText.setTextColor(getResources().getColor(R.color.common_tips_text_color_night));
            button.setTextColor(getResources().getColor(R.color.order_text_color_night));
            button.setBackgroundResource(R.drawable.btn_common_yellow_selector_night);
        } else {
            this.setBackgroundColor(getResources().getColor(R.color.color_window));
            emptyText.setTextColor(getResources().getColor(R.color.common_tips_text_color));
            button.setTextColor(getResources().getColor(R.color.common_white));
            button.setBackgroundResource(R.drawable.btn_common_yellow_selector);
        }
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        this.setVisibility(View.GONE);
    }

    /**
     * Plain holder read by setParams through its package-private fields, with setters that return
     * this for chaining. iconMarginTop defaults to 0, which setParams treats as leaving the margin
     * unchanged.
     */
    public static class EmptyViewBuilder {
        int iconRes;

        int textRes;

        int buttonTextRes;
        OnClickListener buttonListener;

        boolean iconVisible = true;
        boolean buttonVisible;

        int iconMarginTop;

        public EmptyViewBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            // The icon is shown only for a positive resource id, so setIconRes(0) also hides it.
            this.iconVisible = iconRes > 0;
            return this;
        }

        public EmptyViewBuilder setTextRes(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public EmptyViewBuilder setButtonTextRes(int buttonTextRes) {
            this.buttonTextRes = buttonTextRes;
            // Giving button text is what makes the button visible; otherwise buttonVisible stays
            // false.
            this.buttonVisible = buttonTextRes > 0;
            return this;
        }

        public EmptyViewBuilder setButtonListener(OnClickListener buttonListener) {
            this.buttonListener = buttonListener;
            return this;
        }
    }
}
