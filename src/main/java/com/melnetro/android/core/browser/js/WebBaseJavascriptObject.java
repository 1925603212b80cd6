/*
 * Base bridge of methods that a page's JavaScript can call on the app; each @JavascriptInterface
 * method takes a JSON argument string and returns a JsResultBuilder string whose _result is
 * success or fail. These methods run off the UI thread, so work that touches views or starts
 * activities is wrapped in a task and posted through runOnUiThread, and a success result then
 * means only that the task was posted. The tasks read mActivity and mBrowserView, which the host
 * sets through the two setters. openAppPage, writeBookComment and browseImages first pass
 * ClickUtils.isNotDoubleTap and return fail otherwise.
 */
package com.melnetro.android.core.browser.js;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.NoProGuard;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.browser.BrowserView;
import com.melnetro.android.core.external.RouteJumpHelper;
import com.melnetro.android.core.network.model.ParamsManager;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.features.comment.CommentInfo;
import com.melnetro.android.features.provider.ImageContentProvider;
import com.melnetro.android.features.subscribe.articledetail.ArticleDetailModel;
import com.melnetro.android.reader.api.ReadBookApi;
import com.melnetro.android.ui.image.browser.LaunchParams;
import com.melnetro.android.utils.ClickUtils;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.ToastUtils;
import com.melnetro.android.utils.UrlUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页JS接口基类，子类继承后获得该类的所有公共接口
 */
public abstract class WebBaseJavascriptObject implements NoProGuard {
    private static final String LOGTAG = "WebBaseJavascript";
    /**
     * Debug flag copied from DebugSwitch; when it is false, every method skips its logging.
     */
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Host activity used to start screens; set by setActivity and read by the posted tasks and by
     * readBook and openAppPage.
     */
    protected Activity mActivity;
    /**
     * Browser view whose loading and error views the tasks control; it is also passed to the image
     * parameter parsing.
     */
    protected BrowserView mBrowserView;

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setBrowserView(BrowserView browserView) {
        this.mBrowserView = browserView;
    }

    @JavascriptInterface
    public String getAppConfig(String params) {
        /**
         * 获取APP配置信息
         * 返回数据：softId、appVer、placeId、cuid
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "WebBaseJavascript.getAppConfig:" + params);
        }
        // The constructor already marks success, so the four values are simply added and returned.
        JsResultBuilder builder = new JsResultBuilder();
        // cuid is URL-encoded. The other values are added as ParamsManager returns them.
        builder.put("softId", ParamsManager.getInstance().getSoftId())
                .put("appVer", ParamsManager.getInstance().getAppVersion())
                .put("placeId", ParamsManager.getInstance().getPlaceId())
                .put("cuid", UrlUtils.urlEncode(ParamsManager.getInstance().getCuid()));
        return builder.toResultString(true);
    }

    @JavascriptInterface
    public String getUserInfo(String params) {
        /**
         * 获取用户信息
         * 返回数据
         * tsid：用户tsid
         * nickName：用户昵称
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "WebBaseJavascript.getUserInfo:" + params);
        }

        // Both values are URL-encoded; the username first passes through defaultIfEmpty with an
        // empty default.
        JsResultBuilder builder = new JsResultBuilder();
        builder.put("tsid", UrlUtils.urlEncode(AccountUtils.getSessionId()))
                .put("nickName", UrlUtils.urlEncode(StringUtils.defaultIfEmpty(
                        AccountProvider.getAccountManager().getAccount().username,
                        "")));
        return builder.toResultString(true);
    }

    @JavascriptInterface
    public String getNetType(String params) {
        /**
         * 获取当前网络类型
         * 返回数据
         * netEnv：当前网络
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "WebBaseJavascript.getNetType:" + params);
        }

        JsResultBuilder builder = new JsResultBuilder();
        // The network type is read with the application context, so it does not depend on
        // mActivity being set.
        builder.put("netEnv", NetworkUtils.getNetworkType(MelneTroApplication.getAppContext()));
        return builder.toResultString(true);
    }

    @JavascriptInterface
    public String showMessage(String params) {
        /**
         * 显示提示文本
         * 参数说明
         * message：（String）消息内容
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "showMessage:" + params);
        }

        // If getString yields null or empty, no toast is shown and fail is returned.
        JsonArgs args = new JsonArgs(params);
        String msg = args.getString("message");
        boolean result = !TextUtils.isEmpty(msg);
        if (result) {
            ToastUtils.showMessage(msg);
        }

        JsResultBuilder builder = new JsResultBuilder();
        return builder.toResultString(result);
    }

    @JavascriptInterface
    public String showErrorPage(String params) {
        /**
         * 显示网络错误页
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "showErrorPage:" + params);
        }

        // Returns success even when no BrowserView is set, since the task checks for that only
        // when it runs.
        runOnUiThread(new ShowNetErrorTask(this));
        return new JsResultBuilder().toResultString(true);
    }

    @JavascriptInterface
    public String closeLoading(String params) {
        /**
         * 关闭页面loading
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "closeLoading:" + params);
        }

        // As with showErrorPage, a missing BrowserView is not detected here.
        runOnUiThread(new DismissLoadingTask(this));
        return new JsResultBuilder().toResultString(true);
    }

    @JavascriptInterface
    public String appNeedUpdate(String params) {
        /*
         * 版本太低需要更新，打开设置页
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "appNeedUpdate:" + params);
        }
        // The params string is only logged; the settings screen opens regardless of its content.
        runOnUiThread(new OpenSettingsTask(this));
        return new JsResultBuilder().toResultString(true);
    }

    @JavascriptInterface
    public String getMarkBookIds(String params) {
        /*
         * 获取已经加入书架的书籍ID
         * 返回数据
         * bookIds：（Array）书籍id集合
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "getMarkBookIds:" + params);
        }
        JsResultBuilder builder = new JsResultBuilder();
        // Each bookmark adds its book id in list order, so the page receives an array such as
        // [id1, id2].
        final List<BookMarkInfo> bookInfoList = BookMarkManager.getInstance().getBookMarks();
        JSONArray array = new JSONArray();
        for (BookMarkInfo m : bookInfoList) {
            array.put(m.getBookId());
        }
        builder.put("bookIds", array);
        return builder.toResultString(true);
    }

    @JavascriptInterface
    public String onPageLoadSuccess(String params) {
        /**
         * 通知页面加载成功
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "onCoverSuccess:" + params);
        }
        // Acknowledgement only: nothing happens besides optional logging, and success is returned.
        return new JsResultBuilder().toResultString(true);
    }

    @JavascriptInterface
    public String loadDataSuccess(String params) {
        /**
         * 通知数据加载成功
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "loadDataSuccess:" + params);
        }
        // Same acknowledgement-only behaviour as onPageLoadSuccess.
        return new JsResultBuilder().toResultString(true);
    }

    @JavascriptInterface
    public String readBook(String params) {
        /*
         * 打开书籍进行阅读
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "readBook:" + params);
        }
        boolean ret = false;
        try {
            // Parse errors are logged and reported as failure.
            JSONObject json = new JSONObject(params);
            // Called directly on the bridge thread rather than posted; ret shows only that parsing
            // succeeded and this call returned without throwing.
            ReadBookApi.openReaderFromJson(mActivity, json);
            ret = true;
        } catch (JSONException e) {
            Logger.error(LOGTAG, String.valueOf(e));
        }
        return new JsResultBuilder().toResultString(ret);
    }

    @JavascriptInterface
    public String getSupportOpenPages(String params) {
        /*
         * 获取当前App支持的页面
         * 返回数据
         * pages：当前app支持的所有页面
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "getSupportOpenPages:" + params);
        }
        JsResultBuilder builder = new JsResultBuilder();
        // The route names from RouteJumpHelper are put under pages as they are returned.
        return builder.put("pages", RouteJumpHelper.getRouteNames())
                .toResultString(true);
    }

    @JavascriptInterface
    public String openAppPage(String params) {
        /*
         * 打开APP特定页面，参数为JSON对象
         */
        if (!ClickUtils.isNotDoubleTap()) {
            // A rejected double tap returns fail before anything is logged or parsed.
            return new JsResultBuilder().toResultString(false);
        }

        if (DEBUG) {
            Logger.info(LOGTAG, "openAppPage:" + params);
        }

        boolean ret = false;
        try {
            JSONObject json = new JSONObject(params);
            // The adapter lets routes consult handleNeedLogin; the result is whatever
            // dispatchRoute reports, and a parse error leaves fail.
            ret = RouteJumpHelper.dispatchRoute(mActivity, json, new LoginCheckAdapter(this));
        } catch (JSONException e) {
            Logger.error(LOGTAG, String.valueOf(e));
        }
        return new JsResultBuilder().toResultString(ret);
    }

    @JavascriptInterface
    public String controlTitleBarAction(String params) {
        // Returns fail here; controlTitleBarAction, replyBookComment and getArticleDetailData are
        // public and non-final, so subclasses can override them to supply behaviour.
        return new JsResultBuilder().toResultString(false);
    }

    @JavascriptInterface
    public String writeBookComment(String params) {
        /*
         * 打开书评编辑页
         * 参数说明
         * bookId：（String）书籍id
         * bookName：（String）书籍名称
         * authorName：（String）作者名
         * source：（String）来源
         */
        if (!ClickUtils.isNotDoubleTap()) {
            // A repeated tap returns fail without parsing params.
            return new JsResultBuilder().toResultString(false);
        }

        JsonArgs args = new JsonArgs(params);
        String bookId = args.getString("bookId");
        // bookId is the only required field; the other three may be absent and are copied as
        // getString returns them.
        boolean ret = !TextUtils.isEmpty(bookId);
        if (ret) {
            CommentInfo comment = new CommentInfo();
            comment.setBookId(bookId);
            comment.setBookName(args.getString("bookName"));
            comment.setAuthorName(args.getString("authorName"));
            comment.setSource(args.getString("source"));
            // The editor opens later on the UI thread; success here means only that bookId was
            // present.
            runOnUiThread(new OpenCommentEditTask(this, comment));
        }

        return new JsResultBuilder().toResultString(ret);
    }

    @JavascriptInterface
    public String replyBookComment(String params) {
        // Fail unless a subclass overrides it.
        return new JsResultBuilder().toResultString(false);
    }

    @JavascriptInterface
    public String getArticleDetailData(String params) {
        // Fail unless a subclass overrides it.
        return new JsResultBuilder().toResultString(false);
    }

    @JavascriptInterface
    public String getSchemePrefix(String params) {
        /*
         * 获取scheme前缀，目前只支持image类型
         * 参数说明
         * type：（String）类型
         */
        if (DEBUG) {
            Logger.info(LOGTAG, "getSchemePrefix:" + params);
        }
        JsonArgs args = new JsonArgs(params);
        JsResultBuilder builder = new JsResultBuilder();
        String resultStr;
        String type = args.getString("type");
        // Only type image is supported: it returns the ImageContentProvider content URI as
        // schemePrefix, while any other type, including a missing one, returns fail.
        if (TextUtils.equals(type, "image")) {
            builder.put("schemePrefix", ImageContentProvider.contentUri.toString());
            resultStr = builder.toResultString(true);
        } else {
            resultStr = builder.toResultString(false);
        }
        return resultStr;
    }

    @JavascriptInterface
    public String browseImages(String params) {
        /*
         * 浏览图像
         */
        if (!ClickUtils.isNotDoubleTap()) {
            // Like openAppPage, the double-tap check comes before logging.
            return new JsResultBuilder().toResultString(false);
        }
        if (DEBUG) {
            Logger.info(LOGTAG, "browseImages: " + params);
        }

        boolean ret;
        // Parsing is handed to ArticleDetailModel with the BrowserView; a null result means the
        // parameters could not be used, and fail is returned.
        LaunchParams launchParams = ArticleDetailModel.parseImageParams(params, mBrowserView);
        ret = launchParams != null;
        if (ret) {
            runOnUiThread(new OpenImageBrowserTask(this, launchParams));
        }
        return new JsResultBuilder().toResultString(ret);
    }

    private void runOnUiThread(Runnable action) {
        // Single point through which all view and activity work leaves the bridge thread.
        CommonUtils.runOnUiThread(action);
    }

    protected boolean handleNeedLogin(JSONObject json) {
        // The default says no login is needed; subclasses override it to intercept routes, which
        // reach it through LoginCheckAdapter.
        return false;
    }
}
