/*
 * Maps a server error code to a localized message from the app's string resources, read through
 * the application context; empty or unrecognized codes return null.
 */
package com.melnetro.android.core.account;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.utils.StringUtils;

final class AccountErrors {

    static String getErrorMessage(String errCode, String defaultMessage) {
        String message = null;

        if (TextUtils.isEmpty(errCode)) {
            return message;
        }

        Context context = MelneTroApplication.getAppContext();

        switch (errCode) {
        // 无效用户
        case "103001":
        case "103002":
        case "20101205":
            message = context.getString(R.string.account_err_invalid_user);
            break;

        // 设备数超过限制
        case "103003":
            message = context.getString(R.string.account_err_device_num_limit);
            break;

        // 性别不合法
        case "20101201": {
            message = context.getString(R.string.account_err_gender_invalid);
            break;
        }
        // 昵称为空
        case "20101202": {
            message = context.getString(R.string.account_err_nick_name_empty);
            break;
        }
        // 昵称过长
        case "20101203":
            // The too-long message is formatted with 10 as its argument.
            message = context.getString(R.string.account_err_nick_name_too_long, 10);
            break;
        // 昵称含有非法字符串
        case "20101204": {
            message = context.getString(R.string.account_err_nick_name_illegal);
            break;
        }

        // Any other code is parsed as an int; e.g. "20101105" lies in 20101101..20101110 and gives
        // the bind-fail message, while a code outside that range keeps the null result.
        default:
            // 20101101~20101110 绑定失败
            int code = StringUtils.parseInt(errCode, -1);
            if (code >= 20101101 && code <= 20101110) {
                message = context.getString(R.string.account_err_bind_fail);
            }
            break;
        }

        return message;
    }
}
