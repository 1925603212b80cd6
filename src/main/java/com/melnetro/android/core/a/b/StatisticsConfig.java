/*
 * Supplies the channel, user id, session interval and parameter setters; StatisticsHelper reads
 * the session interval when choosing a page referrer.
 */
package com.melnetro.android.core.a.b;

import java.util.Map;

public interface StatisticsConfig {
	String getChannel();

	String getUid();

	/**
	 * 同一页面在此间隔内重新打开时，仍记录上一页面为来源
	 */
	long getSessionInterval();

	void setBaseParams(Map<String, String> params);

	void setExtraParams(Map<String, String> params);
}
