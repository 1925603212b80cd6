/*
 * Turns a JSON route description into starting a screen. dispatchRoute reads the first entry of
 * the "route" array and offers a login page to an optional LoginChecker. It then tries
 * handleSpecialPage and finally looks the page up in the static page-to-Activity map, copying
 * params into Intent extras as decoded strings. Map-based starts go through StartActivityTask,
 * while special pages start directly on the calling thread.
 */
package com.melnetro.android.core.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melnetro.android.activity.MainActivity;
import com.melnetro.android.core.account.LoginActivity;
import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.core.browser.js.LoginChecker;
import com.melnetro.android.core.recharge.activity.RechargeModeActivity;
import com.melnetro.android.features.bookdetail.BookDetailActivity;
import com.melnetro.android.features.bookdetail.catalog.BookCatalogActivity;
import com.melnetro.android.features.comment.BookCommentDetailActivity;
import com.melnetro.android.features.comment.BookCommentListActivity;
import com.melnetro.android.features.feedback.FeedBackActivity;
import com.melnetro.android.features.subscribe.AuthorProfileActivity;
import com.melnetro.android.features.subscribe.articledetail.ArticleDetailActivity;
import com.melnetro.android.reader.activity.ReaderActivity;
import com.melnetro.android.reader.api.ReadBookApi;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteJumpHelper {

    /**
     * Filled once in the static block and only read afterwards; several keys share MainActivity.
     */
    private static Map<String, Class> activityRoutes;

    static {

        // 初始化 路由-- Activity 映射关系
        activityRoutes = new HashMap<String, Class>();
        activityRoutes.put("bookCover", BookDetailActivity.class);
        activityRoutes.put("bookCatalog", BookCatalogActivity.class);
        activityRoutes.put("browser", BrowserActivity.class);
        activityRoutes.put("recharge", RechargeModeActivity.class);
        activityRoutes.put("login", LoginActivity.class);
        activityRoutes.put("feedBack", FeedBackActivity.class);
        activityRoutes.put("homeShelf", MainActivity.class);
        activityRoutes.put("homeStore", MainActivity.class);
        activityRoutes.put("homePersonal", MainActivity.class);
        activityRoutes.put("bookComments", BookCommentListActivity.class);
        activityRoutes.put("bookCommentDetail", BookCommentDetailActivity.class);
        activityRoutes.put("wmArticleList", AuthorProfileActivity.class);
        activityRoutes.put("wmArticleDetail", ArticleDetailActivity.class);
        activityRoutes.put("read",ReaderActivity.class);
    }

    /**
     * 获取所有支持的路由名字
     *
     * @return JSONArray 数组
     */
    public static JSONArray getRouteNames() {

        // Names come from the map's key set, so their order follows HashMap iteration and is not
        // fixed. homeDiscovery is handled in handleSpecialPage but is absent here.
        JSONArray routes = new JSONArray(activityRoutes.keySet());

        return routes;
    }

    /**
     * 分发路由
     *
     * @param context 启动Activity的 Context
     * @param json    路由参数
     * @param checker 跳转前有可能需要登录
     * @return true表示处理了该路由，否则没有处理该路由
     */
    public static boolean dispatchRoute(Context context, JSONObject json, LoginChecker checker) {

        // Expected shape is {"route":[{"page":"bookCover","params":{"bookId":"12"}}]}, which opens
        // BookDetailActivity with the string extra bookId = "12". Only element 0 of the array is
        // used.
        if (json != null && json.has("route")) {
            try {
                JSONArray routes = json.optJSONArray("route");

                if (routes != null && routes.length() > 0) {

                    // getJSONObject throws JSONException if element 0 is not an object, and the
                    // catch below then leads to a false return.
                    JSONObject routeItem = routes.getJSONObject(0);
                    String page = routeItem.optString("page");
                    JSONObject params = routeItem.optJSONObject("params");

                    // 跳转到登录页面，有可能需要处理登录回调
                    if (checker != null && TextUtils.equals(page, "login") && checker.needLogin(params)) {
                        return true;
                    }

                    // Checked before the map, so homeShelf, homeStore, homePersonal and read,
                    // which are also map keys, are always handled here and never reach the generic
                    // Intent path.
                    if (handleSpecialPage(context, page, params)) {
                        return true;
                    }

                    if (activityRoutes.containsKey(page)) {

                        Class cls = activityRoutes.get(page);
                        Intent intent = new Intent(context, cls);
                        putParamsIntoIntent(intent, params);
                        // The Activity is started inside StartActivityTask, which is passed to
                        // CommonUtils.runOnUiThread and also applies the slide-in animation.
                        CommonUtils.runOnUiThread(new StartActivityTask(context, intent));
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 处理特殊的路由，这些路由需要非常规的方式处理
     *
     * @param context 启动Activity的 Context， MainActivity需要
     * @param page    路由名字
     * @param params  参数
     * @return true表示已经处理该路由，否则，应该继续正常处理
     */
    private static boolean handleSpecialPage(Context context, String page, JSONObject params) {
        if (TextUtils.equals(page, "homeStore")) {
            MainActivity.startWithTab(context, "tag_bookstore");
        } else if (TextUtils.equals(page, "homePersonal")) {
            MainActivity.startWithTab(context, "tag_personal");
        } else if (TextUtils.equals(page, "homeShelf")) {
            MainActivity.startWithTab(context, "tag_bookshelf");
        } else if (TextUtils.equals(page, "homeDiscovery")) {
            MainActivity.startWithTab(context, "tag_discovery");
        } else if (TextUtils.equals(page, "read")) {
            // Casts context to Activity, so a read route needs an Activity context. Any other
            // Context throws ClassCastException here, which the JSONException catch in
            // dispatchRoute does not cover.
            ReadBookApi.openReaderFromJson((Activity) context, params);
        } else {
            // Returning false hands the page back to dispatchRoute for the map lookup.
            return false;
        }

        return true;
    }

    private static void putParamsIntoIntent(Intent intent, JSONObject paramsObj) {

        if (intent == null || paramsObj == null) {
            return;
        }

        Iterator<String> keys = paramsObj.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            // Keys come from the object itself, so opt finds each one. A JSON null comes back as
            // JSONObject.NULL and is stored as the text "null".
            Object value = paramsObj.opt(key);

            if (value != null) {
                // Every value becomes a String extra: the number 12 becomes "12", and a nested
                // object becomes its JSON text.
                String str = String.valueOf(value);
                try {
                    // URL-decoding turns "a%20b" or "a+b" into "a b". If decoding throws, the
                    // error is logged and the undecoded string is stored.
                    str = URLDecoder.decode(str, "UTF-8");
                } catch (Exception e) {

                    Logger.error("WebJsJumpHelper", "WebJsJumpHelper.dealIntentParams:" + paramsObj);
                }
                intent.putExtra(key, str);
            }
        }
    }

}
