/*
 * Fills a caller's map with shared reporting parameters, picking one of two sets by isWa. One set
 * describes the user: user id, a user type based on login state and the network type. The other
 * describes the device and the app. Two static values are computed once when the class loads: a
 * book directory under the storage root and the device id from ParamsManager.
 */
package com.melnetro.android.core.stats;

import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.network.model.ParamsManager;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.PackageUtils;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.StorageUtils;

import java.util.Map;

public class CommonParams {
    /**
     * Evaluated at class load, so BaseApplication must already hold a context when CommonParams is
     * first used.
     */
    public static final String bookDirPath = (StorageUtils.getStorageRoot(BaseApplication.getAppContext())) + "/.user/.book/";
    public static final String deviceId = ParamsManager.getInstance().getSoftId();

    /**
     * put overwrites keys the map already has. Device values go through orDefault with an empty
     * string, so a missing value is sent as an empty string; deviceId and the version number are
     * put without that fallback.
     */
    public static void fillCommonParams(Map<String,String> paramMap, boolean isWa){
        ParamsManager paramsManager = ParamsManager.getInstance();
        if (isWa){
            paramMap.put("ui", AccountUtils.getUserId());
            boolean isLogin = AccountProvider.getAccountManager().isLogin();
            // Login state maps to the literal values vip or pre_vip.
            paramMap.put("utype", (isLogin ? "vip" : "pre_vip"));
            paramMap.put("netenv",NetworkUtils.getNetworkType(MelneTroApplication.getAppContext()));
        } else {
            paramMap.put("plf","an");
            paramMap.put("ai",deviceId);
            paramMap.put("imei", StringUtils.orDefault(paramsManager.getEncryptedImei(),""));
            paramMap.put("sn",StringUtils.orDefault(paramsManager.getEncryptedCuid(),""));
            paramMap.put("pbd",String.valueOf(PackageUtils.getVersionNumber()));
            paramMap.put("apv",StringUtils.orDefault(PackageUtils.getVersionName(),""));
            paramMap.put("pli",StringUtils.orDefault(paramsManager.getPlaceId(),""));
            paramMap.put("ipli",StringUtils.orDefault(paramsManager.getFirstPlaceId(),""));
            paramMap.put("wh",StringUtils.orDefault(paramsManager.getScreenSize(),""));
            paramMap.put("mod",StringUtils.orDefault(paramsManager.getModel(),""));
            paramMap.put("mnf",StringUtils.orDefault(paramsManager.getManufacturer(),""));
            paramMap.put("brd",StringUtils.orDefault(paramsManager.getBrand(),""));
            paramMap.put("sdk",StringUtils.orDefault(paramsManager.getOsVersion(),""));
            paramMap.put("isp",StringUtils.orDefault(paramsManager.getImsi(),""));
        }
    }
}
