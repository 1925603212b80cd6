/*
 * Hosts the book store web page under a title bar and lets the page drive that bar through a
 * JavaScript bridge. The bridge parses a JSON action. An open request with mode 1 and a positive
 * config.offsetHeight, or any close request, is posted to the UI thread as OpenTopViewRunnable or
 * CloseTopViewRunnable. These set up the top view and attach or detach its web scroll listener.
 * Clicking the title bar opens book search, and onDestroy releases the browser view.
 */
package com.melnetro.android.features.bookstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarUtils;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.browser.BrowserView;
import com.melnetro.android.core.browser.js.JsResultBuilder;
import com.melnetro.android.core.browser.js.JsonArgs;
import com.melnetro.android.core.browser.js.WebBaseJavascriptObject;
import com.melnetro.android.features.search.BookSearchActivity;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import org.json.JSONObject;

/**
 * 书城主要布局界面，包括顶部标题控件和Webview层。
 */
 public class BookStoreLayout extends RelativeLayout {

	/**
	 * Package-private so the open and close runnables can set or clear its scroll listener.
	 */
	BrowserView mBrowserView;

	BookStoreTopView topView;

	public BookStoreLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_store_layout, this);
		mBrowserView = (BrowserView) findViewById(R.id.home_store_webview);
		topView = (BookStoreTopView) findViewById(R.id.home_store_topview);
		
		// Top padding equal to the status bar height keeps the bar's contents below the status
		// bar.
		int statusBarHeight = ActionBarUtils.getStatusBarHeight();
		topView.setPadding(0, statusBarHeight, 0, 0);
		topView.setOnClickListener(new StoreSearchClickListener(this));

		// Pages reach HomeStoreJavascript as window.melnetro. It is registered before loadUrl so
		// the first page can already call it.
		mBrowserView.addJavascriptInterface(new HomeStoreJavascript(), "melnetro");
		mBrowserView.loadUrl(ApiUrls.getBookStoreUrl());
	}

	//本地js实现
	private class HomeStoreJavascript extends WebBaseJavascriptObject {

		@Override
		@JavascriptInterface
		public String controlTitleBarAction(String action) {
			if (DebugSwitch.DEBUG) {
				Logger.info("HomeStoreJavascript",  "HomeStoreJavascript.controlTitleBarAction:" + action);
			}

			boolean success = false;

			JsonArgs jsonArgs = new JsonArgs(action);
			String bridgeMode = jsonArgs.getString("action");
			if ("open".equals(bridgeMode)) {
				int mode = jsonArgs.getInt("mode");
				if (1 == mode) {
					JSONObject jsonObject = jsonArgs.getJSONObject("config");
					if (jsonObject != null) {
						int offsetHeight = jsonObject.optInt("offsetHeight");
						if (offsetHeight > 0) {
							success = true;
							openTopView(offsetHeight);
						}
					}
				}
			} else if ("close".equals(bridgeMode)) {
				success = true;
				closeTopView();
			}

			return new JsResultBuilder()
					.toResultString(success);
		}
	}

	private void openTopView(final int offsetHeight) {
		if (DebugSwitch.DEBUG) {
			Logger.info("BookStoreLayout", "BookStoreLayout.openTopViewAction: offsetHeight=" + offsetHeight);
		}

		CommonUtils.runOnUiThread(new OpenTopViewRunnable(this, offsetHeight));
	}

	private void closeTopView() {
		CommonUtils.runOnUiThread(new CloseTopViewRunnable(this));
	}

	final void openSearch() {
		BookSearchActivity.start(getContext(), null, "store");
	}

	public void onDestroy() {
		if (mBrowserView != null) {
			mBrowserView.destroy();
		}
	}
}
