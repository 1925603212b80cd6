/*
 * Builds and owns the fixed list of personal-center rows: a balance row with a recharge button,
 * then follow, purchase history, recharge history, feedback, rate-app and settings rows. Each
 * buildItems call clears and refills the same ArrayList, so an adapter that holds it sees the new
 * rows. The class keeps the balance row, so updateBalance can rebuild its highlighted title later.
 * handleItemAction clears the red point on the recharge-history row.
 */
package com.melnetro.android.features.personal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的List管理类
 */
public class PersonalItemList {
	/**
	 * Reused across builds; buildItems returns this same instance each time.
	 */
	private List<ItemInfo> items = new ArrayList<ItemInfo>();
	private BalanceItemInfo balanceItem;

	public List<ItemInfo> buildItems(Context context) {
		if (context == null) {
			// Without a context no rows are built, and the previous list is left unchanged.
			return null;
		}

		if (items != null) {
			items.clear();
		}
		// A new balance row replaces the old one, so later calls to updateBalance target the row
		// that is currently in the list.
		balanceItem = new BalanceItemInfo(context);
		items.add(balanceItem);
		// RechargeClickListener casts this context to Activity, so callers must pass an Activity.
		balanceItem.setClickListener(new RechargeClickListener(this, context));

		items.add(new ItemInfo()
				.setType(ItemInfo.ItemType.FOLLOW)
				.setTitle(context.getResources().getString(R.string.follow))
				.setShowArrow(false)
				.setTopLineVisible(true)
				.setIconDrawable(context.getResources().getDrawable(R.drawable.img_personal_follow))
				.setBottomLineType(ItemInfo.ItemBottomLineType.NONE));

		items.add(new ItemInfo()
				.setType(ItemInfo.ItemType.BUY_HISTORY)
				.setTitle(context.getResources().getString(R.string.buy_record))
				.setShowArrow(false)
				.setTopLineVisible(true)
				.setIconDrawable(context.getResources().getDrawable(R.drawable.img_personal_goumai))
				.setBottomLineType(ItemInfo.ItemBottomLineType.NONE));

		items.add(new ItemInfo()
				.setType(ItemInfo.ItemType.RECHARGE_HISTORY)
				.setRedPoint(false)
				.setTitle(context.getResources().getString(R.string.recharge_record))
				.setShowArrow(false)
				.setTopLineVisible(true)
				.setGapVisible(false)
				.setIconDrawable(context.getResources().getDrawable(R.drawable.img_personal_chongzhi))
				.setBottomLineType(ItemInfo.ItemBottomLineType.NONE));

		items.add(new ItemInfo()
				.setType(ItemInfo.ItemType.FEEDBACK)
				.setTitle(context.getResources().getString(R.string.feedback))
				.setTopLineVisible(true)
				.setShowArrow(false)
				.setGapVisible(false)
				.setIconDrawable(context.getResources().getDrawable(R.drawable.img_personal_fankui))
				.setBottomLineType(ItemInfo.ItemBottomLineType.NONE));

		items.add(new ItemInfo()
				.setType(ItemInfo.ItemType.COMMENT_APP)
				.setTitle(context.getResources().getString(R.string.comment_app))
				.setTopLineVisible(true)
				.setShowArrow(false)
				.setGapVisible(false)
				.setIconDrawable(context.getResources().getDrawable(R.drawable.img_personal_haoping))
				.setBottomLineType(ItemInfo.ItemBottomLineType.NONE));

		// Only this last row shows the gap and a full-width bottom line; every earlier row has no
		// bottom line.
		items.add(new ItemInfo()
				.setType(ItemInfo.ItemType.SETTINGS)
				.setTitle(context.getResources().getString(R.string.setting))
				.setTopLineVisible(true)
				.setShowArrow(false)
				.setGapVisible(true)
				.setIconDrawable(context.getResources().getDrawable(R.drawable.img_personal_shezhi))
				.setBottomLineType(ItemInfo.ItemBottomLineType.FULL_LINE));

		return items;
	}

	public void updateBalance(String balance) {
		// Does nothing until buildItems has run at least once.
		if (balanceItem != null) {
			balanceItem.setBalance(balance);
		}
	}

	public boolean isNavigable(Activity activity, ItemInfo item) {
		// False if the item, its intent or the activity is null.
		return item != null && item.getIntent() != null && activity != null;
	}

	public void prepareItem(ItemInfo item) {
		if (item == null) {
			return;
		}
		String leftText = item.getLeftText();
		String rightText = item.getRightText();
		if (!TextUtils.isEmpty(leftText)) {
		}

		if (!TextUtils.isEmpty(rightText)) {
		}
	}

	public void handleItemAction(Context context, String action, PersonalItemView pView) {
		// pView must already be bound through setData, or viewData is null and the next line
		// throws.
		ItemInfo viewData = pView.getViewData();
		// Only rows showing a red point are handled, and of those only RECHARGE_HISTORY has its
		// point cleared. It is cleared in the data and on screen, so a later setData keeps it
		// hidden.
		if (viewData.hasRedPoint()) {
			ItemInfo.ItemType type = viewData.getType();
			switch (type) {
				case BUY_HISTORY:
				case FEEDBACK:
				case COMMENT_APP:
				case SETTINGS:
					break;
				default:
					if (ItemInfo.ItemType.RECHARGE_HISTORY == type) {
						viewData.setRedPoint(false);
						pView.hideRedPoint();
					}
					break;
			}
		}
	}

	/**
	 * Balance row: a row with a button whose title is rebuilt from string resources plus the
	 * balance value.
	 */
	private static class BalanceItemInfo extends ItemInfo {
		public BalanceItemInfo(Context context) {
			setType(ItemType.BALANCE);
			setIconDrawable(context.getResources().getDrawable(R.drawable.img_personal_yue));
			setButtonText(context.getResources().getString(R.string.recharge));
			setGapVisible(false);
			setTopLineVisible(false);
			setBottomLineType(ItemBottomLineType.NONE);
			// Starts with a balance of "0" until updateBalance supplies a value.
			setBalance("0");
		}

		public void setBalance(String balance) {
			// Uses the application context rather than the constructor's, so updateBalance needs
			// no context argument.
			Context context = MelneTroApplication.getAppContext();
			String leftText = context.getResources().getString(R.string.balance_value);
			String rightText = context.getResources().getString(R.string.pay_unit);
			setTitle(buildHighlightedText(leftText, balance, rightText));
		}
	}
}
