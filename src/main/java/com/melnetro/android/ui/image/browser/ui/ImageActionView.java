/*
 * Bottom bar for an image browser that shows the page position and a save button, and reports
 * clicks to one listener. Each constructor inflates the shared layout into this view and looks up
 * both text views, so the other methods rely on that layout having the progress and save ids.
 */
package com.melnetro.android.ui.image.browser.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.lib.R;
import com.melnetro.android.utils.ClickUtils;

public class ImageActionView extends RelativeLayout implements View.OnClickListener {

  private TextView mIndexText;
  private TextView mSaveButton;

  private ActionListener mActionListener;

  public enum Action {
    SAVE_IMAGE, //保存图片
    SHARE,       //分享
  }

  public interface ActionListener {

    void onAction(Action action);
  }

  public ImageActionView(Context context) {
    super(context);
    init(context);
  }

  public ImageActionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ImageActionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.view_image_func, this, true);
    setGravity(Gravity.CENTER);
    mIndexText = (TextView) findViewById(R.id.progress);
    mSaveButton = (TextView) findViewById(R.id.save);
  }

  public void setIndexText(int index, int total) {
    // The index is zero-based: index 0 of 5 formats the string with 1 and 5.
    mIndexText.setText(getContext().getString(R.string.image_index, index + 1, total));
  }

  public void setActionListener(ActionListener actionListener) {
    // A null listener is ignored, so the save button gets no click handler until a real listener
    // is set, and a listener can't be cleared here.
    if (actionListener == null) {
      return;
    }
    mActionListener = actionListener;
    mSaveButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Clicks are dropped when ClickUtils.isNotDoubleTap returns false. Only the save button maps
    // to an action, so SHARE is never sent from this view.
    if (mActionListener == null || !ClickUtils.isNotDoubleTap()) {
      return;
    }

    int id = v.getId();
    if (id == R.id.save) {
      mActionListener.onAction(Action.SAVE_IMAGE);
    }
  }

  public void setNightMode(boolean isNight) {
    if (isNight) {
      mIndexText.setTextColor(getResources().getColor(R.color.night_text_color));
      mSaveButton.setTextColor(getResources().getColor(R.color.night_text_color));
      mSaveButton.setBackgroundResource(R.drawable.btn_common_yellow_night_selector);
    } else {
      mIndexText.setTextColor(getResources().getColor(R.color.common_white));
      mSaveButton.setTextColor(getResources().getColor(R.color.common_white));
      mSaveButton.setBackgroundResource(R.drawable.btn_common_yellow_selector);
    }
  }

  public void setSaveEnable(boolean enable) {
    mSaveButton.setEnabled(enable);
  }

  public void setIndexTextVisible(boolean visible) {
    // Uses GONE rather than INVISIBLE, so the hidden text takes no space.
    mIndexText.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
