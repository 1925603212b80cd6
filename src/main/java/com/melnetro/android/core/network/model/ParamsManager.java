/*
 * Lazily created, process-wide holder of the app, device and user parameter objects. buildParams
 * merges all three into a fresh map for each request, and the getters forward single values to
 * whichever holder owns them.
 */
package com.melnetro.android.core.network.model;

import com.melnetro.android.core.network.params.AppParams;
import com.melnetro.android.core.network.params.DeviceInfo;
import com.melnetro.android.core.network.params.TsidParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数管理类，封装参数获取方式以及自动管理
 *
 */
public class ParamsManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ParamsManager instance = null;

    private DeviceInfo deviceParams;
    private AppParams appParams;
    private TsidParams userParams;

    private ParamsManager() {
        initHolders();
    }

    /**
     * 获取唯一实例
     *
     * @return ParamsManager
     */
    public static ParamsManager getInstance() {
        if (instance == null) {
            synchronized (ParamsManager.class) {
                // The second null test inside the lock stops two racing first callers from
                // creating two instances.
                if (instance == null) {
                    instance = new ParamsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, from the constructor. DeviceInfo and AppParams get init() here, while TsidParams
     * is used as constructed.
     */
    private void initHolders() {
        deviceParams = new DeviceInfo();
        deviceParams.init();

        appParams = new AppParams();
        appParams.init();

        userParams = new TsidParams();
    }

    /**
     * 创建Map类型的请求Body
     *
     * @param needEncrypt 是否需要加密
     * @return 参数Map
     */
    public Map<String, String> buildParams(boolean needEncrypt) {
        // A new map is made on each call, so callers may change it freely. The app, device and
        // user holders write into it in that order, and each is told whether the request is
        // encrypted.
        Map<String, String> map = new HashMap<String, String>();

        appParams.addParams(map, needEncrypt);
        deviceParams.addParams(map, needEncrypt);
        userParams.addParams(map, needEncrypt);

        return map;
    }

    public String getFirstPlaceId() {
        return appParams.getFirstPlaceId();
    }

    public String getPlaceId() {
        return appParams.getPlaceId();
    }

    public String getAppVersion() {
        return appParams.getAppVersion();
    }

    public String getNetworkName() {
        return appParams.getNetworkName();
    }

    public String getSoftId() {
        return appParams.getSoftId();
    }

    public String getCuid() {
        return deviceParams.getCuid();
    }

    public String getEncryptedCuid() {
        return deviceParams.getEncryptedCuid();
    }

    public String getNetEnv() {
        return deviceParams.getNetEnv();
    }

    public String getImei() {
        return deviceParams.getImei();
    }

    public String getEncryptedImei() {
        return deviceParams.getEncryptedImei();
    }

    public String getImsi() {
        return deviceParams.getImsi();
    }

    public String getOsVersion() {
        return deviceParams.getOsVersion();
    }

    public String getModel() {
        return deviceParams.getModel();
    }

    public String getManufacturer() {
        return deviceParams.getManufacturer();
    }

    public String getBrand() {
        return deviceParams.getBrand();
    }

    public String getScreenSize() {
        return deviceParams.getScreenSize();
    }

    public void refreshNetEnv() {
        deviceParams.refreshNetEnv();
    }
}
