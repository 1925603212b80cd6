/*
 * Holds the SDK's settings for the whole process: environment mode, API unit, task handler,
 * context, listener, app identifiers, and retry and timeout values. Every value lives in a static
 * field reached through the one shared instance, so all callers see the same state. Setters return
 * the instance so calls can be chained. The setters for appKey, deviceId, utdid and ttid also copy
 * the value into XState under a fixed key. A null environment, context or API unit leaves the
 * current value in place.
 */
package mtopsdk.mtop.config;

import android.content.Context;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.taobao.tao.remotebusiness.listener.GlobalListener;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.common.util.TBSdkLog$LogEnable;
import mtopsdk.core.TaskHandler;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.unit.ApiUnit;
import mtopsdk.mtop.util.MtopUtils;
import mtopsdk.xstate.XState;

public class GlobalConfig {
    /**
     * The private constructor makes this the only instance, so the instance lock below is shared
     * by every caller.
     */
    private static final GlobalConfig instance = new GlobalConfig();
    /**
     * Stays ONLINE until setEnvMode gets a non-null value.
     */
    private static EnvModeEnum envMode = EnvModeEnum.ONLINE;
    /**
     * Volatile so that getGlobalApiUnit, which reads without taking the lock, sees the latest unit
     * written under it.
     */
    private static volatile ApiUnit globalApiUnit = null;
    /**
     * Built when the class loads, on MtopUtils' default executor; no setter replaces it.
     */
    private static TaskHandler handler = new TaskHandler(MtopUtils.getDefaultExecutor());
    private static Context context = null;
    private static GlobalListener globalListener = null;
    private static String appVersion = null;
    /**
     * Both counters start at zero and take any int their setters are given, negatives included.
     */
    private static int apiRetryTimes = 0;
    private static int apiTimeout = 0;
    private static String appKey = null;
    private static String deviceId = null;
    private static String utdid = null;
    private static String ttid = null;
    private static String authCode = null;
    /**
     * Guards only setGlobalApiUnit; the other setters write without it.
     */
    private Lock lock = new ReentrantLock();

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        return instance;
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public ApiUnit getGlobalApiUnit() {
        return globalApiUnit;
    }

    public TaskHandler getHandler() {
        return handler;
    }

    public Context getContext() {
        return context;
    }

    public GlobalListener getGlobalListener() {
        return globalListener;
    }

    public int getApiRetryTimes() {
        return apiRetryTimes;
    }

    public int getApiTimeout() {
        return apiTimeout;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getTtid() {
        return ttid;
    }

    public String getAuthCode() {
        return authCode;
    }

    /**
     * Takes no lock and does no null check, so passing null clears the listener.
     */
    public GlobalConfig setGlobalListener(GlobalListener mtopGlobalListener) {
        this.globalListener = mtopGlobalListener;
        return this;
    }

    /**
     * A null unit returns at once and keeps the old unit. Otherwise the write happens under the
     * lock. Any exception is logged, and the finally block always releases the lock.
     */
    public GlobalConfig setGlobalApiUnit(ApiUnit apiUnit) {
        if(null == apiUnit){
            return this;
        }
        lock.lock();
        try {
            globalApiUnit = apiUnit;
            // The unit's toString is only built when debug logging is on.
            if (TBSdkLog.isLogEnable(TBSdkLog$LogEnable.DebugEnable)) {
                TBSdkLog.d("mtopsdk.SDKConfig", "[setGlobalApiUnit] set apiUnit succeed,apiUnit=" + apiUnit.toString());
            }
        } catch (Exception e) {
            TBSdkLog.e("mtopsdk.SDKConfig", "[setGlobalApiUnit] set apiUnit error ---" + e.toString());
        } finally {
            lock.unlock();
        }
        return this;
    }

    public GlobalConfig setContext(Context context) {
        if (null != context) {
            // Storing the application context stops this long-lived static from holding a
            // shorter-lived component such as an Activity.
            this.context = context.getApplicationContext();
        }
        return this;
    }

    public GlobalConfig setEnvMode(EnvModeEnum env) {
        if (null != env) {
            this.envMode = env;
        }
        return this;
    }

    public GlobalConfig setAppKey(String appKey) {
        // Null is stored and passed on to XState unchanged, like the other identifier setters.
        this.appKey = appKey;
        XState.setValue("appKey",appKey);
        return this;
    }

    public GlobalConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        XState.setValue("deviceId",deviceId);
        return this;
    }

    public GlobalConfig setUtdid(String utdid) {
        this.utdid = utdid;
        XState.setValue("utdid",utdid);
        // The utdid is logged only when the debug flag is enabled.
        if (TBSdkLog.isLogEnable(TBSdkLog$LogEnable.DebugEnable)) {
            TBSdkLog.i("mtopsdk.SDKConfig", "[setGlobalUtdid] utdid=" + utdid);
        }
        return this;
    }

    public GlobalConfig setTtid(String ttid) {
        this.ttid = ttid;
        XState.setValue("ttid",ttid);
        return this;
    }

    public GlobalConfig setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        if (TBSdkLog.isLogEnable(TBSdkLog$LogEnable.InfoEnable)) {
            TBSdkLog.i("mtopsdk.SDKConfig", "[setGlobalAppVersion]set appVersion=" + appVersion);
        }
        return this;
    }

    public GlobalConfig setApiRetryTimes(int retryTimes) {
        this.apiRetryTimes = retryTimes;
        return this;
    }

    public GlobalConfig setApiTimeout(int timeoutMilliSeconds) {
        this.apiTimeout = timeoutMilliSeconds;
        return this;
    }

}
