/*
 * Immutable user account built through its nested Builder, with static helpers that merge a server
 * JSON reply into an existing account and persist where the login came from. The constructor
 * copies the builder, but first forces username to equal displayName and derives gender from
 * genderId, writing both back into the builder. It also zeroes tDou and tYDou unless the account
 * is a valid enterprise one. equals and hashCode look only at uid, while isSameAs compares every
 * field including the login source, so two logins of one user are equal yet not the same.
 */
package com.melnetro.android.core.account;

import android.content.Context;
import android.text.TextUtils;

import com.melnetro.android.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {

    public final String uid;
    public final String openId;
    public final String accessToken;
    @Deprecated
    public final long expiresIn;
    public final String displayName;
    public final String username;
    public final String session;
    public final int type; // 用户类型：1 个人用户，2 企业用户
    public final String gender;
    public final int genderId;
    public final String portraitUri;
    public final String portraitUri2;
    @Deprecated
    public final String email;
    @Deprecated
    public final String phone;
    @Deprecated
    public final String province;
    @Deprecated
    public final String city;
    public final int loginType;
    /**
     * Zero unless isEnterprise() held when the account was built; otherwise copied from the
     * builder.
     */
    public final float tDou;
    public final float tYDou;

    @Deprecated
    public final UserAccountAction accountSrc;

    /**
     * Blank account from a default Builder: uid and session are null, so isValid() is false and
     * both balances are 0.
     */
    public Account() {
        this(new Builder());
    }

    public Account(Builder b) {
        // After this step username always equals displayName, whatever was passed to setUsername;
        // the builder itself is changed too, so a reused builder keeps the new value.
        if (!TextUtils.equals(b.username, b.displayName)) {
            b.username = b.displayName;
        }

        // Gender text is always recomputed from genderId, so any value passed to setGender is
        // replaced.
        b.gender = Gender.GenderUtils.toString(b.genderId);

        this.uid = b.uid;
        this.openId = b.openId;
        this.accessToken = b.accessToken;
        this.expiresIn = b.expiresIn;
        this.displayName = b.displayName;
        this.username = b.username;
        this.loginType = b.loginType;
        this.session = b.session;
        this.type = b.type;
        this.gender = b.gender;
        this.genderId = b.genderId;
        this.portraitUri = b.portraitUri;
        this.portraitUri2 = b.portraitUri2;
        this.email = b.email;
        this.phone = b.phone;
        this.province  = b.province;
        this.city = b.city;
        this.accountSrc = b.accountSrc;

        // Must run after uid, session and type are assigned, since isEnterprise() reads them; e.g.
        // type 1 with a valid uid and session keeps both balances at 0.
        if (!isEnterprise()) {
            this.tDou = 0;
            this.tYDou = 0;
        } else {
            this.tDou = b.tDou;
            this.tYDou = b.tYDou;
        }
    }

    /**
     * 保存登陆帐号的来源信息
     * @param context
     * @param src
     */
    protected static void saveAccountSrc(Context context, UserAccountAction src) {
        // A null source leaves the stored value untouched.
        if (src == null) {
            return;
        }

        try {
            JSONObject jsonObject = src.buildUserStatInfo();

            // buildUserStatInfo returns null when the action is null, and then nothing is written.
            if (jsonObject != null) {
                AccountPrefs.putString(context, "key_account_src", jsonObject.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取登陆帐号的来源信息
     * @param context
     */
    protected static UserAccountAction loadAccountSrc(Context context) {
        UserAccountAction accountSrc = null;

        try {
            String jsonStr = AccountPrefs.getString2(context, "key_account_src", null);
            // An absent or empty stored string yields null; so does unparsable JSON, after its
            // stack trace is printed.
            if (!TextUtils.isEmpty(jsonStr)) {
                accountSrc = new UserAccountAction(new JSONObject(jsonStr));
            } else {
                accountSrc = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountSrc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        Account account = (Account) o;
        // Identity is uid alone, consistent with hashCode; two accounts with null uid are equal.
        return this.uid != null ? this.uid.equals(account.uid) : account.uid == null;
    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Account{" +
                " uid = '" + uid + "'," +
                " session = '" + session + "'," +
                " openid = '" + openId + "'," +
                " type = '" + type + "'," +
                " accessToken = '" + accessToken + "'," +
                " expiresIn = '" + expiresIn + "'," +
                " displayname = '" + displayName + "'," +
                " username ='" + username + "'," +
                " email = '" + email + "'," +
                " phone = '" + phone + "'," +
                " gender = '" + gender + "'," +
                " genderId = " + genderId + "," +
                " province = '" + province + "'," +
                " city = '" + city + "'," +
                " loginType = '" + loginType + "'," +
                " portraitUri = '" + portraitUri + "'," +
                " portraitUri2 = '" + portraitUri2 + "'," +
                " tDou = '" + tDou + "'," +
                " tYDou = '" + tYDou + "'," +
                " accountSrc = '" + accountSrc + "'" +
                "}";
    }

    public boolean isEnterprise() {
        // Requires isValid(), so type 2 with an empty session counts as neither enterprise nor
        // personal.
        return isValid() && this.type == 2;
    }

    public boolean isPersonal() {
        return isValid() && this.type == 1;
    }

    public boolean isValid() {
        // Valid means uid and session are both non-empty; TextUtils.isEmpty treats null as empty.
        return !TextUtils.isEmpty(this.uid) && !TextUtils.isEmpty(this.session);
    }

    /**
     * 是否相同
     *
     * 包括 {@link #uid}, {@link #session}, {@link #type}
     * 等字段
     *
     * @param other
     */
    public boolean isSameAs(Account other) {
        if (other == null) {
            return false;
        }

        if (other == this) {
            return true;
        }

        boolean bIsSame = true;

        // Login sources match only when both are null, or both are non-null with equal action,
        // type and src; diff returns true when they are equal.
        if (!((other.accountSrc == null && this.accountSrc == null) ||
                (other.accountSrc != null && this.accountSrc != null && other.accountSrc.diff(this.accountSrc)))) {
            return false;
        }

        // Each step short-circuits once a field differs; tDou and tYDou are compared with exact
        // float ==.
        bIsSame = bIsSame && TextUtils.equals(other.uid, this.uid);
        bIsSame = bIsSame && TextUtils.equals(other.openId, this.openId);
        bIsSame = bIsSame && TextUtils.equals(other.accessToken, this.accessToken);
        bIsSame = bIsSame && (other.expiresIn == this.expiresIn);
        bIsSame = bIsSame && TextUtils.equals(other.displayName, this.displayName);
        bIsSame = bIsSame && TextUtils.equals(other.username, this.username);
        bIsSame = bIsSame && (other.loginType == this.loginType);
        bIsSame = bIsSame && TextUtils.equals(other.session, this.session);
        bIsSame = bIsSame && (other.type == this.type);
        bIsSame = bIsSame && TextUtils.equals(other.gender, this.gender);
        bIsSame = bIsSame && (other.genderId == this.genderId);
        bIsSame = bIsSame && TextUtils.equals(other.portraitUri, this.portraitUri);
        bIsSame = bIsSame && TextUtils.equals(other.portraitUri2, this.portraitUri2);
        bIsSame = bIsSame && (other.tDou == this.tDou);
        bIsSame = bIsSame && (other.tYDou == this.tYDou);

        bIsSame = bIsSame && TextUtils.equals(other.email, this.email);
        bIsSame = bIsSame && TextUtils.equals(other.phone, this.phone);
        bIsSame = bIsSame && TextUtils.equals(other.province, this.province);
        bIsSame = bIsSame && TextUtils.equals(other.city, this.city);

        return bIsSame;
    }

    /**
     * 根据 json 对象生成新的 Account
     *
     * json 中缺少的字段取自 origin，origin 本身不会被修改
     *
     * @param origin
     * @param json
     */
    public static Account fromJson(Account origin, String json) {
        // An empty reply returns a blank account rather than a copy of origin.
        if (TextUtils.isEmpty(json)) {
            return new Account();
        }

        // A null origin is replaced by a blank one, so the fallbacks below read Builder defaults.
        if (origin == null) {
            origin = new Account();
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            String userId = jsonObject.optString("userId");
            String tsid = jsonObject.optString("tsid");
            String nickName = jsonObject.optString("nickName");
            String portraitUri = jsonObject.optString("photo");
            // Absent numeric keys come back as -1 and mean keep origin's value; e.g. no userType
            // gives -1, so origin.type is used, while a reported userType of 0 is kept.
            int genderId = jsonObject.optInt("gender", -1);
            int loginType = jsonObject.optInt("loginType", -1);
            float tDou = (float) jsonObject.optDouble("tDou", -1);
            float tYDou = (float) jsonObject.optDouble("tYDou", -1);
            int type = jsonObject.optInt("userType", -1);

            Account.Builder builder = new Account.Builder();
            // A reported gender of 0 or more replaces origin's genderId; either value passes
            // through normalizeGender before it is set.
            genderId = Gender.GenderUtils.normalizeGender(genderId > -1 ? genderId : origin.genderId);
            builder.setGenderId(genderId).setGender(Gender.GenderUtils.toString(genderId));
            builder.setType(type > -1 ? type : origin.type);
            builder.setLoginType(loginType > -1 ? loginType : origin.loginType);
            // The balances use >= 0, so a reported 0 replaces origin's value and only a missing or
            // negative one falls back.
            builder.setTDou(tDou >= 0 ? tDou : origin.tDou);
            builder.setTYDou(tYDou >= 0 ? tYDou : origin.tYDou);

            // optString returns "" for absent keys, so each of these strings falls back to origin
            // when the reply omits it or sends it empty.
            builder.setUid(StringUtils.defaultIfEmpty(userId, origin.uid));
            builder.setSession(StringUtils.defaultIfEmpty(tsid, origin.session));
            builder.setDisplayName(StringUtils.defaultIfEmpty(nickName, origin.displayName));
            builder.setPortraitUri(StringUtils.defaultIfEmpty(portraitUri, origin.portraitUri));

            builder.setUsername(StringUtils.defaultIfEmpty(origin.username, builder.displayName));
            // portraitUri2 is never read from the reply: it keeps origin's own value, or origin's
            // portraitUri when that is empty.
            builder.setPortraitUri2(StringUtils.defaultIfEmpty(origin.portraitUri2, origin.portraitUri));
            // Token, expiry and openId come only from origin; email, phone, province, city and
            // accountSrc are never set here, so the result has them null.
            builder.setAccessToken(origin.accessToken);
            builder.setExpiresIn(origin.expiresIn);
            builder.setOpenId(origin.openId);
            return builder.build();

        } catch (JSONException e) {
            e.printStackTrace();
            return new Account();
        }
    }

    /**
     * Mutable holder for Account's fields; they are package-visible so the Account constructor
     * reads them directly, and each setter returns this for chaining.
     */
    public static class Builder {

        String uid;
        String openId;
        String accessToken;

        @Deprecated
        long expiresIn;
        String displayName;
        String username;
        /**
         * Until set, loginType and type are -1 and genderId is 3.
         */
        int loginType = -1;
        String session;
        int type = -1;
        String gender;
        int genderId = 3;
        String portraitUri;
        String portraitUri2;

        float tDou;
        float tYDou;

        @Deprecated
        String email;
        @Deprecated
        String phone;
        @Deprecated
        String province;
        @Deprecated
        String city;

        @Deprecated
        UserAccountAction accountSrc;

        public Builder() {}

        /**
         * Copies every field of account, while a null account leaves all defaults; the login
         * source is rebuilt as a new UserAccountAction from its three strings instead of being
         * shared.
         */
        public Builder(Account account) {
            if (account != null) {
                this.uid = account.uid;
                this.openId = account.openId;
                this.accessToken = account.accessToken;
                this.expiresIn = account.expiresIn;
                this.displayName = account.displayName;
                this.username = account.username;
                this.loginType = account.loginType;
                this.session = account.session;
                this.type = account.type;
                this.gender = account.gender;
                this.genderId = account.genderId;
                this.portraitUri = account.portraitUri;
                this.portraitUri2 = account.portraitUri2;
                this.tDou = account.tDou;
                this.tYDou = account.tYDou;
                this.email = account.email;
                this.phone = account.phone;
                this.province = account.province;
                this.city = account.city;
                this.accountSrc = account.accountSrc == null ? null :
                        new UserAccountAction(account.accountSrc.getAction(), account.accountSrc.getType(), account.accountSrc.getSrc());
            }
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setExpiresIn(long expiresIn) {
            this.expiresIn = expiresIn;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setSession(String session) {
            this.session = session;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setGenderId(int genderId) {
            this.genderId = genderId;
            return this;
        }

        public Builder setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
            return this;
        }

        public Builder setPortraitUri2(String portraitUri2) {
            this.portraitUri2 = portraitUri2;
            return this;
        }

        public Builder setTDou(float tDou) {
            this.tDou = tDou;
            return this;
        }

        public Builder setTYDou(float tYDou) {
            this.tYDou = tYDou;
            return this;
        }

        public Builder setProvince(String province) {
            this.province = province;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            return this;
        }

        /**
         * The Account constructor this calls rewrites username and gender in this builder.
         */
        public Account build() {
            return new Account(this);
        }

    }
}
