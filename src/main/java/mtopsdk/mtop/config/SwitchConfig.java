/*
 * Joins a local and a global switch source. A switch counts as on only when both sources have it
 * on. The API lock interval is read from the global source on each call. Per-API intervals are
 * stored as strings and parsed only when asked for, and anything missing or unparsable counts as
 * 0.
 */
package mtopsdk.mtop.config;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.common.listener.ConfigListener;
import mtopsdk.common.util.GlobalSwitchConfig;
import mtopsdk.common.util.LocalSwitchConfig;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

public class SwitchConfig {

    private static final SwitchConfig instance = new SwitchConfig();

    private static final GlobalSwitchConfig globalSwitch = GlobalSwitchConfig.getInstance();

    private static final LocalSwitchConfig localSwitch = LocalSwitchConfig.getInstance();
    private static ConfigListener apiLockListener = null;
    private static long apiLockInterval = 10L;
    /**
     * Values are strings that are parsed when read; a ConcurrentHashMap rejects null keys and
     * values.
     */
    private static Map<String,String> individualApiLockIntervals = new ConcurrentHashMap<String,String>();
    private SwitchConfig() {
    }

    public static SwitchConfig getInstance() {
        return instance;
    }

    public boolean isPrimarySwitchOn() {
        // For example, local on and global off gives false.
        return localSwitch.primarySwitchOn && globalSwitch.primarySwitchOn;
    }

    /**
     * mtop apiLock的时间间隔单位
     */
    public long getApiLockInterval() {
        // Copies the global value on every call, so a later change in the global source shows up
        // here.
        apiLockInterval = globalSwitch.apiLockInterval;
        return apiLockInterval;
    }

    public boolean isSecondarySwitchOn() {
        return localSwitch.secondarySwitchOn && globalSwitch.secondarySwitchOn;
    }

    public void init(Context context){
	    if(null != apiLockListener){
	        ConfigListener listener = apiLockListener;
        }
    }

    /**
     * 获取指定api的锁定时间间隔
     */
    public long getIndividualApiLockInterval(String apiKey){
        // Zero is the result for a blank key, a missing or blank entry, and a value that fails to
        // parse.
        long interval  = 0;
        if(StringUtils.isBlank(apiKey)){
            return  interval;
        }

        String individualApiInterval  =  individualApiLockIntervals.get(apiKey);
        if(StringUtils.isBlank(individualApiInterval)){
            return  interval;
        }else{
            try{
                // For example, "30" gives 30, while "3s" throws NumberFormatException, is logged,
                // and gives 0.
                interval  = Long.parseLong(individualApiInterval);
            }catch (Exception e){
                interval = 0;
                TBSdkLog.e("mtopsdk.SwitchConfig", "[getIndividualApiLockInterval]parse individual apiLock interval error.apiKey="+apiKey+" ---"+e.toString());
            }
        }
        return interval;
    }
}
