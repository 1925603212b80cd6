/*
 * Plugs app services into LogSender: byte encryption and decryption go through AesHelper, the
 * current time comes from TimeUtil, and addParams sends events to Umeng. addLog adds nothing to
 * the parent's behaviour. The application reference is stored but not read here.
 */
package com.melnetro.android.app;

import android.content.Context;

import com.melnetro.android.core.a.b.LogSender;
import com.melnetro.android.core.a.b.StatisticsConfig;
import com.melnetro.android.core.a.b.model.StatRecord;
import com.melnetro.android.core.network.crypto.AesHelper;
import com.melnetro.android.core.network.crypto.TimeUtil;
import com.melnetro.android.core.stats.umeng.UmengRecordApi;

import java.util.Map;

class RequestInterceptorImpl extends LogSender {
    final MelneTroApplication application;

    RequestInterceptorImpl(MelneTroApplication application, Context context, StatisticsConfig config) {
        super(context, config);
        this.application = application;
    }

    @Override
    protected byte[] encrypt(byte[] key) {
        return AesHelper.encryptBytes(key);
    }

    @Override
    protected byte[] decrypt(byte[] data) {
        return AesHelper.decryptBytes(data);
    }

    @Override
    protected long currentTimeMillis() {
        return TimeUtil.getCurrentTimeMillis();
    }

    @Override
    public void addLog(StatRecord record) {
        super.addLog(record);
    }


    @Override
    public void addParams(String event, Map<String, String> param) {
        // A null or empty map is sent as a plain event, so Umeng never receives an empty parameter
        // map.
        if(param != null && !param.isEmpty()) {
            UmengRecordApi.recordEventWithParams(event, param);
        } else {
            UmengRecordApi.recordEvent(event);
        }

    }
}
