/*
 * Turns page lifecycle calls and clicks into StatRecord entries handed to a LogSenderApi. All
 * state is static, so every instance shares one sender and one current page, and init must run
 * before page tracking, because onPageEnd and getConfig use the sender without a null check.
 * onPageStart opens a StatEvent, onPageEnd stamps its end time and emits a pv record, and the next
 * onPageStart compares against that end time to pick a referrer. A background handler thread is
 * started once when the class loads.
 */
package com.melnetro.android.core.a.b;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.melnetro.android.core.a.b.model.StatEvent;
import com.melnetro.android.core.a.b.model.StatRecord;
import com.melnetro.android.core.a.b.model.StatSummary;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import java.util.Map;

public class StatisticsHelper {

	private static final String TAG = CommonUtils.prefixPackageName("StatisticsHelper");

	// 间隔不超过该值时，记录上一页面为来源
	private static final long MAX_DELAY_INTERVAL = 1200;

	static StatSummary tracker;

	/**
	 * Page opened by the last onPageStart; its duration field holds the end timestamp set by
	 * onPageEnd, not a length.
	 */
	private static StatEvent currentPage;

	private static LogSenderApi sender;

	private static HandlerThread handlerThread = new HandlerThread(
			"StatisticsHandlerThread");
	private static Handler handler;

	static {
		handlerThread.start();
		handler = new StatisticsHandler(handlerThread.getLooper());
	}

	public void init(Context context, LogSenderApi sender) {
		StatisticsHelper.sender = sender;
	}

	public StatisticsConfig getConfig() {
		return sender.getConfig();
	}

	public void onPageStart(String pageName) {
		Logger.error(TAG, "wa-pageStart---" + pageName);
		long now = System.currentTimeMillis();
		if (currentPage == null) { // 首页启动
			currentPage = new StatEvent();
			currentPage.pageUrl = "";
			currentPage.name = pageName;
			currentPage.startTime = now;
			currentPage.enabled = true;
		} else {
			StatEvent st = new StatEvent();
			// Example: previous page A ended at 10000 and B starts at 10800, so diffTime is 800,
			// which is at most 1200, and the ref becomes A; reopening A at 15000 with a 30000
			// session interval also keeps A as ref, because the name matches and 5000 is within
			// the interval.
			long diffTime = now - currentPage.duration;
			if (diffTime <= MAX_DELAY_INTERVAL
					|| (pageName.equals(currentPage.name) && diffTime <= getConfig()
					.getSessionInterval())) {
				st.pageUrl = currentPage.name;
			} else {
				st.pageUrl = "";
			}
			st.name = pageName;
			st.startTime = now;
			st.enabled = true;
			currentPage = st;
		}
	}

	public void onPageEnd(String pageName) {
		Logger.error(TAG, "wa-pageEnd---" + pageName);
		// Ends only the page currently open; a mismatched name produces no record.
		if (currentPage != null && pageName.equals(currentPage.name)) {
			long now = System.currentTimeMillis();
			currentPage.duration = now;

			StatRecord record = buildPvEvent(pageName);
			sender.addLog(record);
		}
	}

	private StatRecord buildPvEvent(String pageName) {
		StatRecord tracker = new StatRecord();
		tracker.setType("pv");
		tracker.putParam("pg", pageName);
		tracker.putParam("st_tm", String.valueOf(currentPage.startTime));
		tracker.putParam("en_tm", String.valueOf(currentPage.duration));
		// The ref is the previous page name chosen in onPageStart, or an empty string when the gap
		// was too long.
		tracker.putParam("ref", String.valueOf(currentPage.pageUrl));
		tracker.putParam("ext", "");
		return tracker;
	}

	private StatRecord buildClickEvent(String pageName, String areacode,
			Map<String, String> ext) {
		StatRecord tracker = new StatRecord();
		tracker.setType("click");
		tracker.putParam("pg", pageName);
		tracker.putParam("ck_rg", areacode);
		tracker.putParam("tm", String.valueOf(System.currentTimeMillis()));
		tracker.setExt(ext);
		return tracker;
	}

	public void trackClick(String pageName, String areacode,
			Map<String, String> ext ,boolean isRightNow) {
		// A null map routes to the simple click, so no extra params are attached.
		if (ext == null) {
			trackSimpleClick(pageName, areacode,isRightNow);
		} else {
			Logger.info(TAG, "wa-click---" + pageName + "--" + areacode
					+ "--" + ext);
			StatRecord tracker = buildClickEvent(pageName, areacode, ext);
			tracker.setReportable(isRightNow);
			// Without a sender the click is dropped silently rather than queued.
			if (sender != null) {
				sender.addLog(tracker);
			}
		}
	}

	public void trackSimpleClick(String pageName, String areacode,boolean isRightNow) {
		Logger.info(TAG, "wa-click---" + pageName + "--" + areacode);
		StatRecord tracker = buildClickEvent(pageName, areacode, null);
		tracker.setReportable(isRightNow);
		if (sender != null) {
			sender.addLog(tracker);
		}
	}

	public void sendNow() {
		if (sender != null) {
			sender.triggerUpload();
			Logger.debug(TAG, "主动发送打点日志");
		}
	}

	public void trackEvent(String tag, Map<String, String> ext) {
		if (sender != null) {
			// Forwards the tag and its map to the sender's params; a missing sender makes this a
			// no-op.
			sender.addParams(tag, ext);
		}
	}
}
