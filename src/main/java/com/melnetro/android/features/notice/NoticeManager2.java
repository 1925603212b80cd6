/*
 * Decides which notice from NoticeManager's list is shown, as a banner (type 1) or a popup (type
 * 2), and keeps per-notice state in NoticePrefs. Banner selection skips notices the user closed
 * through markClosed. Popup selection skips notices whose positions don't match the caller's tag,
 * or whose stored pop count has reached popNum. Both paths can store a skip in the item's
 * displayed flag, so later checks on the same object return early without reading preferences.
 */
package com.melnetro.android.features.notice;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Notice的业务管理類
 */
public class NoticeManager2 {
	/**
	 * Created lazily; getInstance is synchronized, so concurrent first calls build only one
	 * instance.
	 */
	private static NoticeManager2 instance;
	private NoticePrefs prefs = new NoticePrefs();

	public static synchronized NoticeManager2 getInstance() {
		if (instance == null) {
			instance = new NoticeManager2();
		}

		return instance;
	}

	private NoticeManager2() {
	}

	/**
	 * 为Banner Notice的View设置数据
	 */
	public void applyBannerNotice(NoticeLayout view) {
		if (view == null) {
			return;
		}

		// Stays null when no type-1 notice qualifies, so setNoticeData receives null in that case.
		NoticeItem item = null;
		List<NoticeItem> items = NoticeManager.getInstance().getNotices();
		if (items != null && items.size() > 0) {
			for (NoticeItem info : items) {
				if (info != null
						&& info.type == 1
						&& info.isValid()
						&& !isClosed(info)) {
					item = info;
					break;
				}
			}
		}

		view.setNoticeData(item);
	}

	/**
	 * 尽量弹出Popup Notice，strategyFlag为对应的位置策略
	 */
	public boolean tryShowPopupNotice(Context ctx, String strategyFlag) {
		boolean popuped = false;
		List<NoticeItem> items = NoticeManager.getInstance().getNotices();
		if (items != null && items.size() > 0) {
			// Only the first eligible popup is tried; the pop count grows only when
			// NoticeDialog.showNotice returns true.
			for (NoticeItem info : items) {
				if (info != null
						&& info.type == 2
						&& info.isValid()
						&& !shouldSkipPopup(info, strategyFlag)) {
					if (NoticeDialog.showNotice(ctx, info)) {
						popuped = true;
						incrementPopCount(info);
					}
					break;
				}
			}
		}

		return popuped;
	}

	/**
	 * 标记为手动关闭
	 */
	public void markClosed(NoticeItem info) {
		if (info == null) {
			return;
		}

		// closedKey always prefixes a constant, so the key is never empty and the closed flag is
		// always written.
		String key = closedKey(info.id);
		if (!TextUtils.isEmpty(key)) {
			prefs.setBoolean(key, true);
		}
	}

	/**
	 * 获取已经显示过的次数
	 */
	private int getPopCount(String id) {
		return prefs.getInt(popNumKey(id), 0);
	}

	/**
	 * 增加显示过的次数
	 */
	private void incrementPopCount(NoticeItem info) {
		// Only popup notices are counted; for example, a stored count of 2 becomes 3.
		if (info.type == 2) {
			int count = getPopCount(info.id);
			prefs.setInt(popNumKey(info.id), (count + 1));
		}
	}

	/**
	 * 是否已经被用户手动关闭
	 */
	private boolean isClosed(NoticeItem info) {
		// Non-banner items and items already marked displayed count as closed, so
		// applyBannerNotice never picks them.
		if (info == null
				|| info.type != 1
				|| info.displayed) {
			return true;
		}

		boolean closed = true;
		String key = closedKey(info.id);
		if (!TextUtils.isEmpty(key)) {
			closed = prefs.getBoolean(key, false);
			// Caches the stored result on the item, so a closed banner is skipped on later calls
			// without a prefs read.
			info.displayed = closed;
		}

		return closed;
	}

	/**
	 * 是否需要跳过popup显示
	 */
	private boolean shouldSkipPopup(NoticeItem info, String strategyFlag) {
		// An empty tag or one that doesn't map to the item's positions skips it; unknown tags
		// reach hasPosition as -1 through tagToFlag.
		if (info == null
				|| TextUtils.isEmpty(strategyFlag)
				|| info.type != 2
				|| info.displayed
				|| !info.hasPosition(tagToFlag(strategyFlag))) {
			return true;
		}

		int count = getPopCount(info.id);
		// Example: popNum 3 with a stored count of 3 skips the item and marks it displayed, while
		// a count of 2 lets it pop. A popNum of 0 or less, or a negative stored count, always
		// skips.
		if (info.popNum <= 0
				|| info.popNum <= count
				|| count < 0) {
			info.displayed = true;
			return true;
		}

		return false;
	}

	private String closedKey(String id) {
		return "notice_closed_key_" + id;
	}

	private String popNumKey(String id) {
		return "notice_popnum_key_" + id;
	}

	/**
	 * Maps each known position tag to a distinct power-of-two value (1, 2 or 4); any other tag
	 * yields -1.
	 */
	private int tagToFlag(String strategyFlag) {
		int flag;
		if (TextUtils.equals("tag_bookshelf", strategyFlag)) {
			flag = 1;
		} else if (TextUtils.equals("tag_bookstore", strategyFlag)) {
			flag = 2;
		} else if (TextUtils.equals("tag_personal", strategyFlag)) {
			flag = 4;
		} else {
			flag = -1;
		}

		return flag;
	}
}
