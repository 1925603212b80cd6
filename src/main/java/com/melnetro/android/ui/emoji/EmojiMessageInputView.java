/*
 * Combines a text field, a face button and a send button into one input bar; the face button
 * switches between the soft keyboard and an emoji panel. The host reports keyboard visibility and
 * height through setKeyboardShown. onMeasure sizes the view to the input row alone, or, when
 * emojiShown is set, to the row plus that keyboard height, which leaves room for the panel.
 * Package-level fields are shared with the separate click and text-watcher classes. Those classes
 * read the limits, the byte-length mode and the listeners, and call toggleEmojiKeyboard and
 * getSendMessage.
 */
package com.melnetro.android.ui.emoji;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetro.android.lib.R;
import com.melnetro.android.utils.CommonUtils;

import java.nio.charset.Charset;

public class EmojiMessageInputView extends FrameLayout {

    private TextWatcher textWatcher;

    /**
     * Limits InputTextWatcher uses to enable send. The same numbers fill input_hint_text: with 2
     * and 200, those two values appear in the hint.
     */
    int maxContentCount = 200;

    int minContentCount = 2;

    private enum ActionState {
        UNKNOWN, SHOW_EMOJI, SHOW_KEYBOARD
    }

    private View inputRow;
    private EmojiconEditText editText;
    private ImageView faceButton;
    private EmojiSlidePageView slidePageView;
    TextView sendButton;

    /**
     * Tells toggleEmojiKeyboard whether a face tap should hide the keyboard or bring it back.
     */
    private boolean isKeyboardMode = false;
    private int lastState = -1;
    private boolean mKeyboardShown;
    boolean emojiShown = false;
    boolean chineseByteLengthMode;

    /**
     * Both stay -1 until measured or reported, and onMeasure forces a height only once they are
     * positive.
     */
    private int measuredInputHeight = -1;
    private int keyboardHeight = -1;

    public EmojiMessageInputView(Context context) {
        super(context);
        textWatcher = new InputTextWatcher(this);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_text_emoji_input_view, this);
        inputRow = findViewById(R.id.rl_input);
        editText = (EmojiconEditText) findViewById(R.id.et_send_message);
        faceButton = (ImageView) findViewById(R.id.btn_face);
        slidePageView = (EmojiSlidePageView) findViewById(R.id.book_comment_face_pager);
        // Pages are built here, so the emoji assets are read when the bar is created rather than
        // on the first face tap.
        slidePageView.ensureLoaded();
        sendButton = (TextView) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new SendClickListener(this));
        faceButton.setOnClickListener(new FaceClickListener(this));
        slidePageView.setEmojiconEditText(editText);
        editText.setEmojiconSize(CommonUtils.dpToPx(context, 20.0F));
        editText.addTextChangedListener(textWatcher);
        editText.setOnClickListener(new InputClickListener(this));
        updateHint();
    }

    final void toggleEmojiKeyboard() {
        final Context context = getContext();
        // In keyboard mode the keyboard is hidden and emojiShown is set, so the next measure makes
        // room for the panel. Otherwise focus and the keyboard return and that room is dropped.
        if (isKeyboardMode) {
            CommonUtils.hideSoftInput(context, editText);
            emojiShown = true;
        } else {
            editText.requestFocus();
            CommonUtils.showSoftInput(context, editText);
            emojiShown = false;
        }
    }

    final String getSendMessage() {
        return editText.getText().toString().trim();
    }

    private void setEmojiShown(boolean shown) {
        if (shown) {
            emojiShown = true;
            slidePageView.show();
            // A new layout pass is needed because onMeasure chooses the height from emojiShown.
            requestLayout();
        } else {
            emojiShown = false;
            requestLayout();
        }
    }

    public boolean isEmojiShown() {
        return emojiShown;
    }

    public boolean onBackPressed() {
        return consumeBackPress();
    }

    /**
     * Returns true when this press closed the keyboard or the panel. The keyboard is checked
     * first, and the panel is closed only when the keyboard was not shown.
     */
    public boolean consumeBackPress() {
        boolean handled = false;
        if (mKeyboardShown) {
            CommonUtils.hideSoftInput(getContext(), editText);
            faceButton.setImageResource(R.drawable.input_emoji_icon_selector);
            isKeyboardMode = true;
            handled = true;
        } else if (isEmojiShown()) {
            setEmojiShown(false);
            faceButton.setImageResource(R.drawable.input_keyboard_icon_selector);
            isKeyboardMode = false;
            handled = true;
        }
        return handled;
    }

    public void showKeyboard() {
        editText.requestFocus();
        CommonUtils.showSoftInput(getContext(), editText);
    }

    public void setKeyboardShown(boolean shown, int height) {
        mKeyboardShown = shown;
        keyboardHeight = height;
        if (shown) {
            faceButton.setImageResource(R.drawable.input_emoji_icon_selector);
            isKeyboardMode = true;
        } else {
            faceButton.setImageResource(R.drawable.input_keyboard_icon_selector);
            isKeyboardMode = false;
        }
        // Showing the keyboard drops the panel. Hiding it leaves emojiShown as it was, so a panel
        // opened through the face button stays.
        if (shown) setEmojiShown(false);
    }

    public void setEmojiconEditTextHint(String hint) {
        editText.setHint(hint);
    }

    public void setEmojiEditTextFilter(InputFilter[] inputFilter) {
        editText.setFilters(inputFilter);
    }

    public void clearText() {
        editText.setText("");
    }

    SendListener sendListener;

    public void setOnInputViewClickListener(SendListener listener) {
        sendListener = listener;
    }

    MaxLengthListener textChangedListener;

    public void setTextChangedListener(MaxLengthListener listener) {
        textChangedListener = listener;
    }

    public void setIsChineseByteLengthMode(boolean isChineseByteLengthMode) {
        chineseByteLengthMode = isChineseByteLengthMode;
    }

    static int getByteLength(String text) {
        // Counts UTF-8 bytes: two ASCII letters plus one CJK character give 2 + 3 = 5.
        return TextUtils.isEmpty(text) ? 0 : text.getBytes(Charset.forName("UTF-8")).length;
    }

    public interface SendListener {
        void onSend(String message);
    }

    public interface MaxLengthListener {
        void onMaxLength();
    }

    public void setMaxContentCount(int count) {
        // A new LengthFilter is installed only when the maximum changes. It replaces any filters
        // set through setEmojiEditTextFilter.
        if (count == maxContentCount) return;
        maxContentCount = count;
        if (editText != null) editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                maxContentCount) });
        updateHint();
    }

    public void setMinContentCount(int count) {
        if (count == minContentCount) return;
        minContentCount = count;
        updateHint();
    }

    public void setMaxLines(int maxLines){
        editText.setMaxLines(maxLines);
    }

    public void setSingleLine(boolean isSingleLine){
        editText.setSingleLine(isSingleLine);
    }
    public void setSendButtonText(String text){
        sendButton.setText(text);
    }

    public void updateHint() {
        String hint = getResources().getString(R.string.input_hint_text, minContentCount,
                maxContentCount);
        editText.setHint(hint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row is measured again only once an earlier pass has given it a height. The last
        // positive height is kept in measuredInputHeight.
        if (inputRow.getMeasuredHeight() > 0) {
            inputRow.measure(widthMeasureSpec, heightMeasureSpec);
            final int tmpH = inputRow.getMeasuredHeight();
            if (tmpH > 0) {
                measuredInputHeight = tmpH;
            }
        }
        // the emoji panel takes the height of the soft keyboard below the input row
        if (emojiShown) {
            // Example: a 300px keyboard and a 48px row make the view exactly 348px tall. Without a
            // known keyboard height, the incoming spec is used unchanged.
            if (keyboardHeight > 0 && measuredInputHeight > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(keyboardHeight
                        + measuredInputHeight, MeasureSpec.EXACTLY);
            }
        } else if (measuredInputHeight > 0) {
            // With the panel off, the view is exactly as tall as the input row, so the panel below
            // the row falls outside it.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredInputHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
