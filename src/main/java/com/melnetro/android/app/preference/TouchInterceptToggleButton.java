/*
 * ToggleButton whose performClick first asks a ClickInterceptor. When the interceptor answers
 * true, the click is reported as handled without toggling, so the checked state and its listener
 * stay unchanged. Programmatic setChecked calls bypass this check.
 */
package com.melnetro.android.app.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * 具备触摸监听拦截功能的ToggleButton
 */
public class TouchInterceptToggleButton extends ToggleButton {
    private ClickInterceptor clickInterceptor;

    public void setButtonClickListener(ClickInterceptor clickInterceptor) {
        this.clickInterceptor = clickInterceptor;
    }

    public TouchInterceptToggleButton(Context context) {
        super(context);
    }

    public TouchInterceptToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        //处理监听器的拦截事件
        if (clickInterceptor != null && clickInterceptor.onInterceptClick()) {
            return true;
        }
        // The default path toggles the state and runs the click listeners.
        return super.performClick();
    }

    public interface ClickInterceptor {
        public boolean onInterceptClick();
    }
}
