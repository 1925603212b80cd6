/*
 * An edit field that turns emoji codes into images as text changes. It also lets the emoji panel
 * insert codes, or delete, through an input connection, as a keyboard would.
 */
package com.melnetro.android.ui.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.melnetro.android.DebugSwitch;

public class EmojiconEditText extends EditText {

	private static final boolean DEBUG = DebugSwitch.DEBUG;

	private int emojiSize;
	private InputConnection inputConnection;

	public EmojiconEditText(Context context) {
		super(context);
		init();
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		emojiSize = (int) getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		if(DEBUG) Log.d("EmojiconEditText", "text = " + text + ",  start = " + start + ",  lengthBefore = " + lengthBefore + ", lengthAfter = " + lengthAfter);
		// Only the changed range is scanned: 3 characters typed at index 5 give a scan of 5 to 8.
		int end = start + lengthAfter;
		// emojiSize is 0 while the superclass constructor is still running, so the text size is
		// used then.
		EmojiSpanner.addEmojisInRange(getContext(), getText(), emojiSize == 0 ? (int) getTextSize() : emojiSize, start, end);
	}

	public void setEmojiconSize(int pixels) {
		emojiSize = pixels;
	}

	public void commitEmoji(String emotionCode) {
		if (inputConnection == null) {
			// The connection is created once and reused. Cursor position 1 puts the cursor just
			// after the inserted code.
			inputConnection = onCreateInputConnection(new EditorInfo());
		}
		if (inputConnection != null) {
			inputConnection.commitText(emotionCode, 1);
		}
	}

	public void sendBackspace() {
		if (inputConnection == null) {
			inputConnection = onCreateInputConnection(new EditorInfo());
		}
		if (inputConnection != null) {
			// A delete key event sent through the connection removes text before the cursor, as a
			// keyboard backspace does.
			final KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
			KeyEvent keyEventUp = KeyEvent.changeFlags(
					keyEventDown, keyEventDown.getFlags()
						| KeyEvent.FLAG_SOFT_KEYBOARD
						| KeyEvent.FLAG_KEEP_TOUCH_MODE);
			inputConnection.sendKeyEvent(keyEventUp);
		}
	}

}
