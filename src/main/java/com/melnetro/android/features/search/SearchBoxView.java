/*
 * Search box widget: an EditText with clear, search and back buttons, inflated from a layout and
 * wired in init to listener classes that each receive this view. Events are meant for a Callback,
 * which SearchLayout installs as itself. The view tracks one of three states. setStatus moves
 * focus into the input for STATUS_INSEARCH and out of it for STATUS_IDLE. updateViews writes text
 * and shows the clear button only when the state is not idle and the text is non-empty.
 */
package com.melnetro.android.features.search;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;

/**
 * 一个搜索盒的封装，主要负责UI的变换
 */

public class SearchBoxView extends RelativeLayout {

    static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * 输入框内容发生变化的回调
     */
    public interface Callback extends TextWatcher {
        /**
         * 输入框焦点发生变化
         */
        void onInputFocusChange(boolean selected);

        /**
         * 进行搜索
         */
        void onSearch(CharSequence initText);

        void onSearchBoxFocused();

        /**
         * 退出操作；
         */
        void onCancel();
    }

    /**
     * The values are only labels. updateViews treats STATUS_SEARCHING like STATUS_INSEARCH, and
     * only setStatus tells them apart, because SEARCHING leaves focus unchanged.
     */
    static final int STATUS_IDLE = 2; // INSEARCH -> IDLE
    static final int STATUS_INSEARCH = 1; // IDLE/SEARCHING -> INSEARCH
    static final int STATUS_SEARCHING = 3; // INSEARCH -> SEARCHING
    /**
     * Starts idle, so the updateViews call in init leaves the clear button invisible.
     */
    private int mStatus = STATUS_IDLE;

    /**
     * Not private, so other classes in this package can read and write the input directly.
     */
    EditText inputView;
    private View clearButton;
    private View operateButton;
    /**
     * Null until setCallback runs. SearchLayout.setSearchBoxView sets it to the layout.
     */
    Callback callback;

    public SearchBoxView(Context context) {
        super(context);
        init(context);
    }

    public SearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.common_white));

        // attachToRoot is true, so the inflated children sit directly under this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_searchbox_layout, this, true);
        inputView = (EditText) findViewById(R.id.search_box_input);
        clearButton = findViewById(R.id.search_box_clear);
        operateButton = findViewById(R.id.search_box_operate);
        View button = findViewById(R.id.search_box_back_button);

        inputView.setOnEditorActionListener(new SearchBoxEditorActionListener(this));
        inputView.addTextChangedListener(new SearchBoxTextWatcher(this));
        inputView.setOnFocusChangeListener(new SearchBoxFocusListener(this));
        clearButton.setOnClickListener(new SearchBoxClearClickListener(this));

        operateButton.setOnClickListener(new SearchBoxSearchClickListener(this));
        button.setOnClickListener(new SearchBoxCancelClickListener(this));

        // Starts with empty text and, since the state is idle, a hidden clear button.
        updateViews("", false);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * entering main search state set status to {@link #STATUS_INSEARCH}<br>
     * back to status not in search set status to {@link #STATUS_IDLE}<br>
     * entering searching with keyboard set status to {@link #STATUS_SEARCHING}
     *
     * @param status the search status
     * @see #STATUS_IDLE
     * @see #STATUS_INSEARCH
     * @see #STATUS_SEARCHING
     */
    public void setStatus(int status) {
        // STATUS_SEARCHING, or any other value, changes only the stored state and not the focus.
        switch (status) {
            case STATUS_INSEARCH:
                inputView.requestFocus();
                break;
            case STATUS_IDLE:
                inputView.clearFocus();
                break;
        }
        // The state is stored after the focus change, so any focus callback fired synchronously by
        // requestFocus or clearFocus still sees the previous status.
        this.mStatus = status;
    }

    public CharSequence getText() {
        return inputView.getText();
    }

    /**
     * With ignoreInputView false, the text is written into the EditText and the cursor moves to
     * its end. With true, the EditText is left alone and only the clear button is refreshed from
     * the given text. For example, updateViews("abc", false) in STATUS_INSEARCH sets the text,
     * puts the cursor at 3 and shows the clear button.
     */
    void updateViews(CharSequence text, boolean ignoreInputView) {
        if (DEBUG) {
            Log.d("SearchBoxView", "updateViews text: " + text + " ignoreInputView: " + ignoreInputView);
        }

        if (!ignoreInputView) {
            inputView.setText(text);
            // The length is read back from the EditText rather than from text, because the length
            // filter can cut what is stored. With a 50 limit, a 60-char text leaves the cursor at
            // 50.
            int length = inputView.getText().length();
            inputView.setSelection(length);
        }

        // The button follows the text argument, not the EditText content, so with ignoreInputView
        // true the two can differ.
        switch (mStatus) {
            case STATUS_SEARCHING:
            case STATUS_INSEARCH: {
                if (TextUtils.isEmpty(text)) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                break;
            }
            case STATUS_IDLE: {
                clearButton.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    public void setText(CharSequence text) {
        // Equal content skips the write, which avoids a text-change event and a cursor jump.
        if (!TextUtils.equals(inputView.getText(), text)) {
            updateViews(text, false);
        }
    }

    /**
     * 设置输入的最大长度限制
     */
    public void setInputMaxLength(int length) {
        // Replaces every filter already on the EditText with this single limit. SearchLayout sets
        // 50.
        InputFilter lengthFilter = new InputFilter.LengthFilter(length);
        inputView.setFilters(new InputFilter[]{lengthFilter});
    }

    public void setSeachTextHint(String hintText) {
        inputView.setHint(hintText);
    }
}
