package com.melnetro.android.app.api;

import android.os.SystemClock;
import android.text.TextUtils;

import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.UrlUtils;

/**
 * 各接口与页面地址
 */
public class ApiUrls {
    public static String getBookStoreUrl() {
        return ApiHelper.getInstance().getConfigString("bookStore");
    }

    /**
     * A sourceId equal to "503" selects the bookDetailPublish base; any other value, including
     * null, selects bookDetailNovel. For example, bid "88" gives the chosen base followed by
     * "bid/88".
     */
    public static String getBookDetailUrl(String bid, String sourceId) {
        return String.valueOf(503).equals(sourceId) ?
                ApiHelper.getInstance().getConfigString("bookDetailPublish") + "bid/" + bid :
                ApiHelper.getInstance().getConfigString("bookDetailNovel") + "bid/" + bid;
    }

    /**
     * The keyword is URL-encoded and appended directly to the configured base, with no segment
     * name.
     */
    public static String getSearchSuggestUrl(String keyword) {
        return ApiHelper.getInstance().getConfigString("searchSuggest") + UrlUtils.urlEncode(keyword);
    }

    /**
     * Adds a keyword_time parameter holding milliseconds since boot from
     * SystemClock.elapsedRealtime, so two searches for the same keyword produce different URLs.
     */
    public static String getSearchResultUrl(String keyword) {
        return UrlUtils.appendParam(ApiHelper.getInstance().getConfigString("searchResult") +
                        "keyword/" + UrlUtils.urlEncode(keyword), "keyword_time",
                String.valueOf(SystemClock.elapsedRealtime()));
    }

    /**
     * The account-creation, login, logout and profile endpoints share the "account" host; only the
     * path differs.
     */
    public static String getAccountMakeUrl() {
        return ApiHelper.getInstance().getUrl("account", "/andapi/account/make");
    }

    public static String getAccountGenerateUrl() {
        return ApiHelper.getInstance().getUrl("account", "/andapi/account/generate");
    }

    public static String getLoginUrl() {
        return ApiHelper.getInstance().getUrl("account", "/andapi/auth/login");
    }

    public static String getLogoutUrl() {
        return ApiHelper.getInstance().getUrl("account", "/andapi/auth/logout");
    }

    public static String getProfileDetailUrl() {
        return ApiHelper.getInstance().getUrl("account", "/andapi/profile/detail");
    }

    public static String getBookCloudUrl() {
        return ApiHelper.getInstance().getUrl("bookcloud", "/andapi/v1");
    }

    /**
     * The "walden" host serves the book checkup, info, chapter list and download paths; "spend"
     * serves disinfo and buy index.
     */
    public static String getBookCheckupUrl() {
        return ApiHelper.getInstance().getUrl("walden", "/andapi/book/checkup");
    }

    public static String getBookDisinfoUrl() {
        return ApiHelper.getInstance().getUrl("spend", "/andapi/book/disinfo");
    }

    public static String getBookInfoUrl() {
        return ApiHelper.getInstance().getUrl("walden", "/andapi/book/info");
    }

    public static String getBookChapListUrl() {
        return ApiHelper.getInstance().getUrl("walden", "/andapi/book/chaplist");
    }

    public static String getDownloadUrl() {
        return ApiHelper.getInstance().getUrl("walden", "/andapi/down/downurl");
    }

    /**
     * Feedback, history, statistics and comment-sending pages are returned as configured, with
     * nothing appended.
     */
    public static String getFeedBackUrl() {
        return ApiHelper.getInstance().getConfigString("feedBack");
    }

    public static String getFeedBackUnreadUrl() {
        return ApiHelper.getInstance().getConfigString("feedBackUnread");
    }

    /**
     * Payment way, price list and order creation share the "spay" host.
     */
    public static String getPayWayUrl() {
        return ApiHelper.getInstance().getUrl("spay", "/andapi/andpay/payway");
    }

    public static String getPriceListUrl() {
        return ApiHelper.getInstance().getUrl("spay", "/andapi/andpay/pricelist");
    }

    public static String getCreatePayUrl() {
        return ApiHelper.getInstance().getUrl("spay", "/andapi/andpay/create");
    }

    public static String getBuyIndexUrl() {
        return ApiHelper.getInstance().getUrl("spend", "/andapi/buy/index");
    }

    /**
     * Passes reset as true, so the launch URL takes its host only from the bundled default for
     * "operation" and ignores server-delivered hosts, unlike the other getUrl callers here.
     */
    public static String getLaunchUrl() {
        return ApiHelper.getInstance().buildUrl("operation", "/andapi/launch", true);
    }

    public static String getRechargeHistoryUrl() {
        return ApiHelper.getInstance().getConfigString("rechargeHistory");
    }

    public static String getPurchaseHistoryUrl() {
        return ApiHelper.getInstance().getConfigString("purchaseHistory");
    }

    public static String getReadRecommendUrl(String bookId, boolean dayMode) {
        // dayMode true maps to "2" and false to "1". For example, bookId "7" in day mode gives the
        // base plus "bid/7/day_mode/2".
        final String pro1 = dayMode ? "2" : "1";
        final String pro2 = StringUtils.orDefault(bookId, "");
        return ApiHelper.getInstance().getConfigString("readRecommend") + "bid/" + pro2 + "/day_mode/" + pro1;
    }

    public static String getWaStatUrl() {
        return ApiHelper.getInstance().getConfigString("waStatUrl");
    }

    public static String getSendCommentUrl() {
        return ApiHelper.getInstance().getConfigString("sendBookComment");
    }

    public static String getReplyCommentUrl() {
        return ApiHelper.getInstance().getConfigString("replyBookComment");
    }

    public static String getMsgListUrl() {
        // The message list and new-message endpoints share the "message" host.
        return ApiHelper.getInstance().getUrl("message", "/andapi/msg/msglist");
    }

    public static String getNewMsgUrl() {
        return ApiHelper.getInstance().getUrl("message", "/andapi/msg/newmsg");
    }

    public static String getBookCommentListUrl(String bookId, String sourceId) {
        // TextUtils.isEmpty also catches null, so ("42", null) gives the base plus
        // "bid/42/source/14".
        if (TextUtils.isEmpty(sourceId)) {
            // 默认来源
            sourceId = "14";
        }

        return ApiHelper.getInstance().getConfigString("bookCommentList") + "bid/" + bookId + "/source/" + sourceId;
    }

    /**
     * 获取评论详情
     */
    public static String getBookCommentDetailUrl(String mid) {
        // The message id goes into a "mid/" segment as given, without encoding.
        return ApiHelper.getInstance().getConfigString("bookCommentDetail") + "mid/" + mid;
    }

    //  订阅 - 订阅号
    public static String getArticleCheckUpdateUrl() {
        // Every subscription endpoint below shares the "subscription" host and differs only in its
        // fixed path.
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/article/checkupdatev2");
    }

    public static String getFeedListUrl() {
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/feed/listv2");
    }

    public static String getWmInfoUrl() {
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/wm/info");
    }

    public static String getArticleDetailUrl() {
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/article/detail");
    }

    public static String getTagListUrl() {
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/tag/taglist");
    }

    public static String getBindTagUrl() {
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/tag/bindtag");
    }

    public static String getBoundTagListUrl() {
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/user/boundtaglist");
    }

    public static String getCategoryListUrl() {
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/category/catelist");
    }

    public static String getWmListUrl() {
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/wm/list");
    }

    public static String getSearchListUrl() {
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/search/list");
    }

    public static String getChangeFollowUrl() {
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/user/changefollow");
    }

    public static String getFollowListUrl() {
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/user/followlist");
    }

    public static String getFollowStateUrl() {
        return ApiHelper.getInstance().getUrl("subscription", "/andapi/user/followstate");
    }


    /**
     * 图书详情分享链接
     *
     * @param bookId     图书 ID
     * @param sourceType 图书出版类型
     * @return 返回分享链接
     */
    public static String getShareBookDetailUrl(String bookId, String sourceType) {
        // Applies the same "503" test as getBookDetailUrl, choosing between the share variants of
        // the publish and novel bases.
        return String.valueOf(503).equals(sourceType) ?
                ApiHelper.getInstance().getConfigString("shareBookDetailPublish") + "bid/" + bookId :
                ApiHelper.getInstance().getConfigString("shareBookDetailNovel") + "bid/" + bookId;
    }


    /**
     * 获取文章分享链接
     *
     * @param articleId 文章ID
     * @return 返回链接
     */
    public static String getShareArticleDetailUrl(String articleId) {
        // The article id is appended after "articleid/" without URL encoding, unlike the search
        // keyword.
        return ApiHelper.getInstance().getConfigString("shareArticleDetail") + "articleid/" + articleId;
    }


}
