/*
 * Holds the display data for one row of the personal-center list: icon, title, detail, button
 * text, red point, arrow, divider lines and gap. The setters return this, so a row can be built as
 * one chained expression. PersonalItemView reads the getters to set each child's content and
 * visibility. buildHighlightedText makes a title whose middle part is drawn in a highlight color.
 */
package com.melnetro.android.features.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;

/**
 * 个人中心List中单项的信息
 */
public class ItemInfo {
	private Drawable iconDrawable;
	private ItemType type;
	/**
	 * CharSequence, so a styled Spanned from buildHighlightedText can be stored here.
	 */
	private CharSequence title;
	private String detail;
	/**
	 * Non-empty button text shows the button and also makes the row unclickable in
	 * PersonalItemAdapter.isEnabled.
	 */
	private String buttonText;
	private boolean redPoint;

	private boolean showArrow;
	/**
	 * Attached only to the row's button, and only when buttonText is non-empty.
	 */
	private View.OnClickListener clickListener;

	private boolean topLineVisible;
	/**
	 * A null value is drawn like FULL_LINE, because PersonalItemView.setData falls through to the
	 * full-width line.
	 */
	private ItemBottomLineType bottomLineType;

	private boolean gapVisible;

	/**
	 * PersonalItemList.isNavigable requires this to be non-null.
	 */
	private Intent mIntent;
	private String leftText;
	private String rightText;

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public ItemInfo setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
		return this;
	}

	public ItemType getType() {
		return type;
	}

	public ItemInfo setType(ItemType type) {
		this.type = type;
		return this;
	}

	public CharSequence getTitle() {
		return title;
	}

	public ItemInfo setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public String getDetail() {
		return detail;
	}

	public String getButtonText() {
		return buttonText;
	}

	public ItemInfo setButtonText(String buttonText) {
		this.buttonText = buttonText;
		return this;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public ItemInfo setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		return this;
	}

	public boolean hasRedPoint() {
		return redPoint;
	}

	public ItemInfo setRedPoint(boolean redPoint) {
		this.redPoint = redPoint;
		return this;
	}

	public boolean isShowArrow() {
		return showArrow;
	}

	public ItemInfo setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
		return this;
	}

	public boolean isTopLineVisible() {
		return topLineVisible;
	}

	public ItemInfo setTopLineVisible(boolean topLineVisible) {
		this.topLineVisible = topLineVisible;
		return this;
	}

	public ItemBottomLineType getBottomLineType() {
		return bottomLineType;
	}

	public ItemInfo setBottomLineType(ItemBottomLineType bottomLineType) {
		this.bottomLineType = bottomLineType;
		return this;
	}

	public boolean isGapVisible() {
		return gapVisible;
	}

	public ItemInfo setGapVisible(boolean gapVisible) {
		this.gapVisible = gapVisible;
		return this;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public String getLeftText() {
		return leftText;
	}

	public String getRightText() {
		return rightText;
	}

	/**
	 * Concatenates the three strings and colors only the inputText part. Example: a left text of 9
	 * characters and an input of "12" color offsets 9 to 11. EXCLUSIVE_EXCLUSIVE keeps text
	 * inserted at either edge uncolored. leftText and inputText must be non-null because their
	 * lengths are read, and the application context must already be available.
	 */
	protected static Spanned buildHighlightedText(String leftText,  String inputText, String rightText) {
		Context context = MelneTroApplication.getAppContext();
		SpannableStringBuilder spannable = new SpannableStringBuilder(leftText + inputText + rightText);
		spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_yellow_day)), leftText.length(), leftText.length() + inputText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Selects the divider PersonalItemView shows under a row: none, the indented line, or the
	 * full-width line.
	 */
	public static enum ItemBottomLineType {
		NONE, MARGIN_LINE, FULL_LINE
	}

	/**
	 * Identifies a row by kind, so handlers such as PersonalItemList.handleItemAction can branch
	 * on it.
	 */
	public static enum ItemType {
		BALANCE,
		FOLLOW,
		RECHARGE_HISTORY,
		BUY_HISTORY,
		FEEDBACK,
		COMMENT_APP,
		SETTINGS
	}
}
