/*
 * One row of the author list: avatar, name, description and follow button, bound to a WmInfo by
 * setData. The row starts with a WmItemClickListener as its click handler, and the adapter then
 * replaces it with a wrapper that calls that listener before the list's item listener. The bound
 * WmInfo is read by the click listener and by the adapter when rebinding rows after a follow.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.ui.CircularImageView2;

public class WmListItemView extends RelativeLayout {

	private CircularImageView2 avatarView;
	private TextView nameView;
	private TextView descView;
	private FollowView followView;

	Context mContext;
	WmInfo wmInfo;

	/**
	 * Field initializers run after super returns and before initViews, so this listener exists
	 * when initViews installs it.
	 */
	View.OnClickListener onClickListener = new WmItemClickListener(this);

	public void setFollowCallBack(FollowWmManager.FollowResultCallback followCallBack) {
		followView.setFollowCallBack(followCallBack);
	}

	public WmListItemView(Context paramContext) {
		this(paramContext, null);
	}

	public WmListItemView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.mContext = paramContext;
		initViews(paramContext);
	}

	private void initViews(Context paramContext) {
		LayoutInflater.from(paramContext).inflate(R.layout.view_wmlist_item,
				this);
		this.avatarView = ((CircularImageView2) findViewById(R.id.avatar));
		this.nameView = ((TextView) findViewById(R.id.wmname_tv));
		this.descView = ((TextView) findViewById(R.id.wmdesc_tv));
		this.followView = ((FollowView) findViewById(R.id.wmfollow_btn));
		this.avatarView.setDefaultImage(R.drawable.icon_account_head);
		setBackgroundResource(R.drawable.bg_common_item_selector);
		setOnClickListener(onClickListener);
	}

	public void setOnClickListenerWrapper(
			WmListAdapter.WmItemClickWrapper paramWmItemClickWrapper) {
		// Replaces the listener installed in initViews; getOnClickListener still returns the
		// original, which the wrapper calls.
		super.setOnClickListener(paramWmItemClickWrapper);
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setItemContentLeftMargin(int paramInt) {
		// Edits the existing layout params in place; the adapter calls this and
		// setGapLineLeftMargin only on newly built rows, before they are first laid out.
		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.item_root_rl))
				.getLayoutParams();
		localLayoutParams.leftMargin = paramInt;
	}

	public void setGapLineLeftMargin(int paramInt) {
		((RelativeLayout.LayoutParams) findViewById(R.id.item_gap_line)
				.getLayoutParams()).leftMargin = paramInt;
	}

	public void setData(WmInfo paramWmInfo) {
		this.wmInfo = paramWmInfo;
		this.avatarView.setImageUrl(paramWmInfo.getAvatarUrl());
		// Entries flagged pending have name and description rendered from HTML markup; others are
		// shown as plain text.
		if (wmInfo.isPending()) {
			nameView.setText(Html.fromHtml(paramWmInfo.getWmName()));
			descView.setText(Html.fromHtml(paramWmInfo.getDesc()));
		} else {
			nameView.setText(paramWmInfo.getWmName());
			descView.setText(paramWmInfo.getDesc());
		}
		this.followView.bindWmInfo(paramWmInfo);
	}

	public WmInfo getWmInfo() {
		return wmInfo;
	}

}
