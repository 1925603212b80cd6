/*
 * Static facade that keeps the name of the open page and turns clicks into page switches plus
 * click records through one shared StatisticsHelper. Switching pages ends the previous page's view
 * before starting the next, and periodic uploads go through a throttle that immediate clicks also
 * consume.
 */
package com.melnetro.android.core.a.b.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.core.a.b.LogSenderApi;
import com.melnetro.android.core.a.b.StatisticsHelper;
import com.melnetro.android.utils.RateLimiter;

import java.util.Map;

/**
 * 打点统计对外接口
 * 
 */
public class Statistics {

	/** 阅读器浮层菜单的页面与按钮编号 */
	public static final String VALUE_POSITION_FLOATMENU_READER = "382";
	public static final String VALUE_CLICK_READER_MENU_CATALOG = "1";
	public static final String VALUE_CLICK_READER_MENU_FONTTYPE = "2";
	public static final String VALUE_CLICK_READER_MENU_BRIGHTNESS = "3";
	public static final String VALUE_CLICK_READER_MENU_MORE = "21";

	/**
	 * 15*60*1000 = 900000 is the window the RateLimiter is built with; flushIfDue uploads only
	 * when tryAcquire grants it.
	 */
	private static RateLimiter throttle = new RateLimiter(15*60*1000);  // 每15分钟上报一次
	private static StatisticsHelper helper = new StatisticsHelper();

	private static String currentPage;

	public static void init(Context context, LogSenderApi sender) {
		helper.init(context, sender);
	}

	public static void onResume(Context context) {
	}

	/**
	 * 结束当前页面
	 */
	public static void onPause(Context context) {
		// Passing null closes the open page and emits its pv record without starting another.
		switchPage(null);
	}

	public static void trackClick(String pageName, String btnCode) {
		trackClickAndFlag(pageName, btnCode,false);
	}
	
	/**
     * 切换到该页面并记录点击
     */
    public  synchronized static void trackClickAndFlag(String pageName, String btnCode, boolean isReportNow) {
        helper.trackEvent(btnCode,null);
        switchPage(pageName);
        // TextUtils.equals treats null and "" as different, so a null code still records a click;
        // only an empty code skips it.
        if (!TextUtils.equals("", btnCode)) {
            helper.trackSimpleClick(pageName, btnCode, isReportNow);
            if(isReportNow){//点击打点不走节流器，只更新限流时间
                throttle.tryAcquire();
            }
            }
    }

	public static void trackClickWithParams(String pageName,
			String btnCode, Map<String, String> params) {
		trackClickWithParamsAndFlag(pageName, btnCode, params,false);
	}

	/**
     * 切换到该页面并记录带参数的点击
     */
    public  synchronized static void trackClickWithParamsAndFlag(String pageName,
            String btnCode, Map<String, String> params, boolean isReportNow) {
	        helper.trackEvent(btnCode,params);
	        switchPage(pageName);
	        if (!TextUtils.equals("", btnCode)) {
	            helper.trackClick(pageName, btnCode, params, isReportNow);
	            if(isReportNow){//点击打点不走节流器，只更新限流时间
                    throttle.tryAcquire();
                }
	            }
    }

	/**
	 * 显示打开页面, 关闭上一个页面
	 */
	private static void switchPage(String pageName){
	    String lastPageName = currentPage;
        currentPage = pageName;
		// The same name twice is a no-op, so repeated clicks on one page do not split its view; a
		// null name only ends the last page.
		if (!TextUtils.equals(lastPageName, pageName)) {
		    if (lastPageName != null) {
		    	helper.onPageEnd(lastPageName);
	        }
		    if (pageName != null) {
		    	helper.onPageStart(pageName);
	        }
	     }
	}

	/**
	 * 高频打点节流操作
     */
	public static void flushIfDue() {
        if (throttle.tryAcquire()) {
            helper.sendNow();
        }
    }
}
