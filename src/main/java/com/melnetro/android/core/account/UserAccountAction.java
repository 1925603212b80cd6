/*
 * Value object describing a login or logout event by three strings, action, type and src, that can
 * travel in an Intent as a Parcelable and be stored as JSON. buildUserStatInfo writes it to a
 * JSONObject under KEY_ACTION, KEY_TYPE and KEY_SRC, and the JSONObject constructor reads it back,
 * using empty strings for absent keys. diff compares two instances field by field and returns true
 * when they match; Account.isSameAs relies on this.
 */
package com.melnetro.android.core.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melnetro.android.NoProGuard;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountAction implements Parcelable, NoProGuard {

    /*
    类型定义 对应 Intent 的 extra key
     */
    /**
     * 对应的类型为 {@link UserAccountAction}
     */
    public static final String INTENT_EXTRA_KEY_LOGIN_SRC = "intent_extra_key_login_src";
    /*
    字段名
     */
    public static final String KEY_ACTION = "action";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SRC = "src";
    /*
    Value 值，提供给外界使用
     */
    // 登录成功
    public static final String LOGIN_TYPE_NATIVE = "native";
    public static final String LOGIN_TYPE_WEBVIEW = "webview";

    // 退出成功
    public static final String LOGOUT_TYPE_NATIVE = "native";
    public static final String LOGOUT_TYPE_NATIVE_SRC_UNKNOWN = "unknown";
    public static final String LOGOUT_TYPE_NATIVE_SRC_BDUSS_EXPIRED = "bduss_expired";
    public static final String LOGOUT_TYPE_NATIVE_SRC_OTHERS = "others";
    public static final String LOGOUT_TYPE_NATIVE_SRC_WEBVIEW_BDUSS_EXPIRED = "web_bduss_expired";

    public static final String LOGIN_TYPE_NATIVE_SRC_UNKNOWN = "unknown";

    public enum UserAccountActionEnum {
        // 登录
        LOGIN("login"),
        // 退出
        LOGOUT("logout");

        /**
         * The value stored as mAction when an instance is built from this constant.
         */
        private String mName;

        private UserAccountActionEnum(String name) {
            this.mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    private UserAccountAction() {
        this.mAction = "";
        this.mType = "";
        this.mSrc = "";
    }

    private final String mAction;
    private final String mType;
    private final String mSrc;

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other swaps fields.
     */
    UserAccountAction(Parcel p) {
        mAction = p.readString();
        mType = p.readString();
        mSrc = p.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAction);
        dest.writeString(mType);
        dest.writeString(mSrc);
    }

    /**
     * 已知对应字段的值
     *
     * @param action
     *            对应的值有：
     *            {@link UserAccountAction.UserAccountActionEnum#LOGIN}
     *            {@link UserAccountAction.UserAccountActionEnum#LOGOUT}
     * @param type
     *            对应的值有：{@link #LOGIN_TYPE_NATIVE}，{@link #LOGIN_TYPE_WEBVIEW}
     *            {@link #LOGOUT_TYPE_NATIVE}
     * @param src
     *            来源
     */
    public UserAccountAction(String action, String type, String src) {
        // Values are stored as given, nulls included; buildUserStatInfo then returns null for a
        // null action.
        this.mAction = action;
        this.mType = type;
        this.mSrc = src;
    }

    public UserAccountAction(UserAccountActionEnum action, String type, String src) {
        // 调用主构造函数
        this(action.getName(), type, src);
    }

    public UserAccountAction(JSONObject json) throws JSONException {
        // A null object is rejected with a JSONException instead of a NullPointerException.
        if (json == null) {
            throw new JSONException("");
        }

        // Each key is optional and an absent one becomes the empty string; e.g. {"action":"login"}
        // gives type "" and src "".
        if (json.has(KEY_ACTION)) {
            mAction = json.getString(KEY_ACTION);
        } else {
            mAction = "";
        }

        if (json.has(KEY_TYPE)) {
            mType = json.getString(KEY_TYPE);
        } else {
            mType = "";
        }

        if (json.has(KEY_SRC)) {
            mSrc = json.getString(KEY_SRC);
        } else {
            mSrc = "";
        }

    }

    /**
     *
     * @return   Map 对应的字段为 {@link #KEY_ACTION} {@link #KEY_TYPE} {@link #KEY_SRC}
     *            如果错误，则返回null
     * @throws JSONException
     */
    public JSONObject buildUserStatInfo() throws JSONException {
        JSONObject result = new JSONObject();

        // A null action makes the whole result null; a null src is written as the empty string.
        if (this.mAction != null) {
            result.put(KEY_ACTION, mAction);
            result.put(KEY_TYPE, mType);
            result.put(KEY_SRC, mSrc != null ? mSrc : "");
        } else {
            result = null;
        }

        return result;
    }

    /**
     *
     * @see UserAccountActionEnum#LOGIN
     * @see UserAccountActionEnum#LOGOUT
     */
    public String getAction() {
        return mAction;
    }

    /**
     *
     * @see #LOGIN_TYPE_NATIVE
     * @see #LOGIN_TYPE_WEBVIEW
     */
    public String getType() {
        return mType;
    }

    public String getSrc() {
        return mSrc;
    }

    @Override
    public String toString() {
        JSONObject object = null;

        try {
            object = buildUserStatInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Gives the JSON text, or the empty string when buildUserStatInfo returns null.
        return object != null ? object.toString() : "";
    }

    /**
     * 与另外一个 {@link UserAccountAction} 进行比较
     *
     * @param other 另外这个 {@link UserAccountAction}
     * @return true 如果相等，false 其它
     */
    public boolean diff(UserAccountAction other) {
        // Returns true only when action, src and type all match by TextUtils.equals, which treats
        // two nulls as equal; a null other gives false.
        if (other == null) {
            return false;
        }

        if (other == this) {
            return true;
        }

        return TextUtils.equals(other.getAction(), getAction()) && TextUtils.equals(other
                .getSrc(), getSrc()) && TextUtils.equals(other.getType(), getType());
    }

    /**
     * Parcelable factory the platform uses to rebuild instances from a Parcel.
     */
    public static final Creator<UserAccountAction> CREATOR = new UserAccountActionCreator();

}
