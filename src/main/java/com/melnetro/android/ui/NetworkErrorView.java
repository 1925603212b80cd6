/*
 * Full-area error screen for a missing network: a layout with two divider images, an icon, a
 * message and a retry button is inflated and added to this FrameLayout. Retry clicks go through a
 * NetworkRetryClickListener built around this view. The caller's listener is stored and run from
 * performRetry only when NetworkUtils reports a network; otherwise a toast is shown. setNight
 * swaps images and colours between two palettes, and show, dismiss and isShown work on this view's
 * own visibility.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;

public class NetworkErrorView extends FrameLayout {

    private ImageView topLine;
    private ImageView bottomLine;
    private ImageView iconImage;
    private TextView retryText;
    private TextView errorText;

    private OnClickListener retryClickListener;

    private boolean night;

    private View mRootView;

    public NetworkErrorView(Context context) {
        super(context);
        init(context);
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetworkErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // No parent is passed to inflate, so the layout root's own layout_ attributes are not
        // applied; addView then gives it this FrameLayout's default params.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_network_error_layout, null, false);
        mRootView.setVisibility(VISIBLE);
        addView(mRootView);

        // Looked up after addView, since findViewById searches this view's children.
        topLine = (ImageView) findViewById(R.id.line_top);
        bottomLine = (ImageView) findViewById(R.id.line_bottom);
        iconImage = (ImageView) findViewById(R.id.network_icon_image);
        retryText = (TextView) findViewById(R.id.network_retry_text);
        errorText = (TextView) findViewById(R.id.network_msg_text);
    }

    public void setRetryText(String msg) {
        retryText.setText(msg);
    }

    public void setRetryText(int resId) {
        retryText.setText(resId);
    }

    public void setErrorText(String msg) {
        errorText.setText(msg);
    }

    public void setErrorText(int resId) {
        errorText.setText(resId);
    }

    /**
     * Not called by init, so until the first call the children keep the colours and images
     * declared in the inflated layout.
     */
    public void setNight(boolean isNight) {
        this.night = isNight;
        if (this.night) {
            mRootView.setBackgroundColor(getResources().getColor(R.color.color_window_night));
            topLine.setImageResource(R.drawable.img_slash_night);
            bottomLine.setImageResource(R.drawable.img_slash_night);
            iconImage.setImageResource(R.drawable.img_no_network_night);
            errorText.setTextColor(getResources().getColor(R.color.common_tips_text_color_night));
            retryText.setTextColor(getResources().getColor(R.color.order_text_color_night));
            retryText.setBackgroundResource(R.drawable.btn_common_yellow_selector_night);
        } else {
            mRootView.setBackgroundColor(getResources().getColor(R.color.color_window));
            topLine.setImageResource(R.drawable.img_slash);
            bottomLine.setImageResource(R.drawable.img_slash);
            iconImage.setImageResource(R.drawable.img_no_network);
            errorText.setTextColor(getResources().getColor(R.color.common_tips_text_color));
            retryText.setTextColor(getResources().getColor(R.color.common_white));
            retryText.setBackgroundResource(R.drawable.btn_common_yellow_selector);
        }
    }

    public void setRetryClickListener(OnClickListener listener) {
        this.retryClickListener = listener;
        // A new wrapper is attached on each call. Passing null still attaches one; performRetry
        // then does nothing when the network is up and shows the toast when it is not.
        NetworkRetryClickListener networkRetryClickListener = new NetworkRetryClickListener(this);
        retryText.setOnClickListener(networkRetryClickListener);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        this.setVisibility(View.GONE);
    }

    @Override
    public boolean isShown() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * The caller's listener always receives retryText as the clicked view.
     */
    final void performRetry() {
        View view = retryText;
        if (NetworkUtils.isNetworkAvailable()) {
            if(this.retryClickListener != null) {
                this.retryClickListener.onClick(view);
            }
        } else {
            // Without a network, the caller's listener is not run at all.
            ToastUtils.show(R.string.no_network);
        }
    }
}
