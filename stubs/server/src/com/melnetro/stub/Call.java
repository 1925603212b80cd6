/*
 * Stand-in server (stubs/server): one request as the app sends it. A signed POST's "data" is
 * checked against its sign and AES-decrypted into params(); the common params (tsid, cdid, cuid
 * are AES-encrypted when encryptType is 2) are read with common().
 */
package com.melnetro.stub;

import org.json.JSONObject;

import java.util.Map;

public final class Call {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    /** True when the request's data was AES-encrypted (encryptType 2); the reply's data is then too. */
    public final boolean encrypted;
    public final Store store;
    private final JSONObject params;

    Call(String method, String path, Map<String, String> query, Map<String, String> form, Store store)
            throws Status {
        this.method = method;
        this.path = path;
        this.query = query;
        this.form = form;
        this.store = store;
        this.encrypted = "2".equals(form.get("encryptType"));
        String data = form.get("data");
        if (data == null) {
            params = new JSONObject();
            return;
        }
        String json = encrypted ? Keys.decrypt(data) : data;
        String sign = form.get("sign");
        if (sign != null && !Keys.isSigned(json, sign)) {
            throw new Status("10001", "sign error");
        }
        try {
            params = new JSONObject(json);
        } catch (Exception e) {
            throw new Status("10002", "bad data");
        }
    }

    private Call(Call base, JSONObject params) {
        this.method = base.method;
        this.path = base.path;
        this.query = base.query;
        this.form = base.form;
        this.store = base.store;
        this.encrypted = base.encrypted;
        this.params = params;
    }

    /** The same request with other business params, for a page that shows what an API answers. */
    public Call withParams(JSONObject params) {
        return new Call(this, params);
    }

    /** The business params that the app put in its signed request. */
    public JSONObject params() {
        return params;
    }

    public String param(String key) {
        return params.optString(key, "");
    }

    /** A form or query value; tsid, cdid and cuid are decrypted when the request was encrypted. */
    public String common(String key) {
        String value = form.containsKey(key) ? form.get(key) : query.get(key);
        if (value == null || value.isEmpty()) {
            return "";
        }
        String encryptParam = form.get("encryptParam");
        if (encrypted && encryptParam != null && ("," + encryptParam.replace(':', ',') + ",").contains("," + key + ",")) {
            try {
                return Keys.decrypt(value);
            } catch (IllegalArgumentException e) {
                return value;
            }
        }
        return value;
    }

    public String tsid() {
        return common("tsid");
    }

    /**
     * The user whose session this request carries, or null. A page's URL carries the app's common
     * params AES-encrypted but no encryptType; its scripts send the session as the page got it.
     */
    public Store.User user() {
        Store.User user = store.userByTsid(tsid());
        if (user == null && !encrypted && !tsid().isEmpty()) {
            try {
                user = store.userByTsid(Keys.decrypt(tsid()));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return user;
    }

    /** The user of this request; an unknown session fails with 103001 as the real server's does. */
    public Store.User requireUser() throws Status {
        Store.User user = user();
        if (user == null) {
            throw new Status("103001", "session invalid");
        }
        return user;
    }

    /** A reply whose status is not 200. */
    public static final class Status extends Exception {
        public final String status;

        public Status(String status, String message) {
            super(message);
            this.status = status;
        }
    }
}
