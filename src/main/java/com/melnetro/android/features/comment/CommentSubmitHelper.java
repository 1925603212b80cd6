/*
 * Sends a comment or reply to the server and turns the reply into a ResultInfo with a display
 * message. submitComment builds the POST parameters and picks the URL by replyType. applyResponse
 * then copies the response code and message and writes the new id, level and time back into the
 * same CommentInfo. After that, applyErrorMessage replaces the message with a localized string
 * chosen from the code, so the two must run in that order.
 */
package com.melnetro.android.features.comment;

import android.text.TextUtils;

import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentSubmitHelper {
    /**
     * Returns null when the info is null or has an empty book id. Otherwise it returns a
     * ResultInfo whose result is the passed object itself, changed in place.
     */
    public static ResultInfo<CommentInfo> submitComment(CommentInfo commentInfo) {
        ResultInfo<CommentInfo> resultInfo = null;
        if (commentInfo != null && !TextUtils.isEmpty(commentInfo.getBookId())) {
            StringResponseInfo respondInfo;

            // A logged-in account is required, because its session is read without a null check.
            Account account = AccountProvider.getAccountManager().getAccount();

            Map<String, String> params = new HashMap<>();
            params.put("bookId", StringUtils.valueOrDefault(commentInfo.getBookId(), ""));
            params.put("bookName", StringUtils.valueOrDefault(commentInfo.getBookName(), ""));
            params.put("authorName", StringUtils.valueOrDefault(commentInfo.getAuthorName(), ""));
            params.put("tsid", StringUtils.valueOrDefault(account.session, ""));
            params.put("text", StringUtils.valueOrDefault(commentInfo.getComment(), ""));
            params.put("source", StringUtils.valueOrDefault(commentInfo.getSource(), ""));

            // replyType 0 sends score to the comment URL. Any other value, for example 1, sends
            // the root and replied ids to the reply URL instead.
            boolean isComment = (commentInfo.getReplyType() == 0);
            if (isComment) {
                params.put("score", String.valueOf(commentInfo.getScore()));
            } else {
                params.put("rootMid", StringUtils.valueOrDefault(commentInfo.getRootMid(), ""));
                params.put("rootUid", StringUtils.valueOrDefault(commentInfo.getRootUid(), ""));
                params.put("repliedMid", StringUtils.valueOrDefault(commentInfo.getReplyMid(), ""));
                params.put("repliedUid", StringUtils.valueOrDefault(commentInfo.getReplyUid(), ""));
            }

            String url = isComment ?
                    ApiUrls.getSendCommentUrl() :
                    ApiUrls.getReplyCommentUrl();
            respondInfo = StringLoader.loadPostInfo(url, params);

            resultInfo = new ResultInfo<>();
            resultInfo.setResult(commentInfo);
            // If the loader returns null, nothing is copied, and the message depends on the error
            // code a fresh ResultInfo starts with.
            applyResponse(respondInfo, resultInfo);
            applyErrorMessage(resultInfo);
        }

        return resultInfo;
    }

    /**
     * 应用网络返回的数据
     */
    private static void applyResponse(StringResponseInfo respondInfo,
                                      ResultInfo<CommentInfo> resultInfo) {
        // Code and message are set before parsing, so a JSONException still leaves them in place.
        // The opt getters yield "" or 0 for missing fields, so a missing level becomes 0 and
        // counts as under review.
        if (respondInfo != null) {
            try {
                resultInfo.setErrCode(respondInfo.getCode());
                resultInfo.setErrMsg(respondInfo.getMessage());
                if (respondInfo.isSuccess()) {
                    resultInfo.setDealt(true);
                    CommentInfo commentInfo = resultInfo.getResult();
                    String data = respondInfo.getData();
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        commentInfo.setCommentId(jsonObject.optString("mid"));
                        commentInfo.setLevel(jsonObject.optInt("level"));
                        commentInfo.setLevelMsg(jsonObject.optString("levelMsg"));
                        commentInfo.setPubTime(jsonObject.optLong("pubTime"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void applyErrorMessage(ResultInfo<CommentInfo> resultInfo) {
        int resId = 0;
        switch (resultInfo.getErrCode()) {
            // A success with level 1 shows the plain success text. Any other level, or a missing
            // result, shows the under-review text.
            case "200":
                CommentInfo info = resultInfo.getResult();
                if (info == null || info.getLevel() != 1) {
                    resId = R.string.comment_success_review;
                } else {
                    resId = R.string.comment_success;
                }
                break;
            case "103001":
            case "103002":
            case "103004":
                resId = R.string.identity_verify_msg;
                break;
            case "20900002":
                resId = R.string.comment_account_forbidden;
                break;
            case "20900003":
                resId = R.string.comment_over_limit;
                break;
            case "20900004":
                resId = R.string.comment_text_overrun;
                break;
            case "20900005":
                resId = R.string.comment_fast;
                break;
            case "20900001":
            case "20900011":
                resId = R.string.server_exception;
                break;
            // resId stays 0 here, so the server's own message is kept.
            case "999":
                // 保留原有的错误信息
                break;
            // Any code not listed, including an unexpected success code, falls back to the generic
            // failure text.
            default:
                resId = R.string.comment_fail;
        }
        if (resId > 0) {
            resultInfo.setErrMsg(MelneTroApplication.getAppContext().getString(resId));
        }
    }

}
