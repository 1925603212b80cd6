/*
 * Collects device identity and environment values once in init. addParams writes them into a
 * request parameter map, picking the AES-encrypted or plain copy of the IMEI and the cuid by the
 * needEncrypt flag. The cuid is kept stable across runs: it is read from a system setting, then
 * from a dot-named file in app storage. Only when both are empty is a new UTDID fetched and saved
 * to both places. The encrypted copies are computed once at init, and netEnv is the only value
 * refreshNetEnv can update later.
 */
package com.melnetro.android.core.network.params;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.network.crypto.AesHelper;
import com.melnetro.android.utils.DisplayUtils;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.StorageUtils;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.device.DeviceUtils;
import com.ut.device.UTDevice;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 设备信息
 * <p> 主要包含 imei、androidVersion、model、manufacturer、brand、imsi、netEnv、screenSize、cuid 信息
 */
public class DeviceInfo {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Fields start as "", so getters return "" rather than null before init runs.
     */
    private String imei = ""; // 明文 imei
    private String encryptedImei = ""; // 加密 imei
    private String osVersion = ""; // 安卓系统版本号
    private String model = ""; // 手机型号
    private String manufacturer = ""; // 厂商名称
    private String brand = "";  // 品牌
    private String imsi = ""; // 手机 sim 信息
    private String netEnv = ""; // 手机网络状态信息
    private String screenSize = ""; // 宽度乘以高度
    private String cuid = ""; // 明文 cuid
    private String encryptedCuid = ""; // 加密 cuid

    /**
     * Each encrypted copy is made right after its plain value is read, so the cuid and IMEI must
     * be loaded first. A null cuid is encrypted as an empty string because AesHelper replaces null
     * with "".
     */
    public void init() {
        Context context = MelneTroApplication.getAppContext();
        cuid = loadOrCreateCuid(context);
        encryptedCuid = AesHelper.encryptString(cuid);
        imei = DeviceUtils.getIMEI(context);
        encryptedImei = AesHelper.encryptString(imei);
        osVersion = Build.VERSION.RELEASE;
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        brand = Build.BRAND;
        imsi = DeviceUtils.getImsi(context);
        screenSize = computeScreenSize(context);
        netEnv = NetworkUtils.getNetworkType(context);
    }

    /**
     * 加密 cuid
     * @return 加密 cuid
     */
    public String getEncryptedCuid() {
        return encryptedCuid;
    }

    /**
     * 刷新网络环境
     */
    public void refreshNetEnv() {
        // Only netEnv is re-read; screen size and the identifiers keep their init values.
        netEnv = NetworkUtils.getNetworkType(MelneTroApplication.getAppContext());
    }

    /**
     * 屏幕宽度乘以屏幕高度
     * @return 如：720x1280
     */
    public String getScreenSize() {
        return screenSize;
    }

    /**
     * 加密 imei
     * @return 加密 imei
     */
    public String getEncryptedImei() {
        return encryptedImei;
    }

    /**
     * 获取手机 sim 信息
     * @return 手机 sim 信息
     */
    public String getImsi() {
        return imsi;
    }

    /**
     * 明文 imei
     * @return 明文 imei
     */
    public String getImei() {
        return imei;
    }

    /**
     * 获取手机型号
     * @return 手机型号
     */
    public String getModel() {
        return model;
    }

    /**
     * 获取手机厂商
     * @return 手机厂商
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * 手机品牌
     * @return 品牌名称
     */
    public String getBrand() {
        return brand;
    }

    /**
     * 明文 cuid
     * @return 明文 cuid
     */
    public String getCuid() {
        return cuid;
    }

    /**
     * 安卓系统版本号
     * @return 安卓系统版本号
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * 设备出口的网络环境
     * @return 网络环境
     */
    public String getNetEnv() {
        return netEnv;
    }

    /**
     * 计算设备的分辨率
     * @param context 上下文
     * @return 如：720x1280
     */
    public String computeScreenSize(Context context) {
        Point p = DisplayUtils.getRealScreenSize(context);
        // For example, a real screen size point of (720, 1280) gives "720x1280".
        return p.x + "x" + p.y;
    }

    /**
     * 加载或创建 cuid
     * @param context 上下文
     * @return cuid
     */
    private String loadOrCreateCuid(Context context) {
        // Starts as null, so an exception before anything is read returns null. A failure after
        // the read, such as in saving, returns the id already obtained.
        String uid = null;
        try {
            uid = readCuidFromStorage(context);
            if (TextUtils.isEmpty(uid)) {
                // 获取 UTDID
                uid = UTDevice.getUtdid(context);
                if (DEBUG) Logger.debug("DeviceInfo", "new generated uid " + uid);
                // The new id is saved at once so the next init reads it back instead of creating
                // another.
                saveCuid(context, uid);
            } else {
                if (DEBUG) Logger.debug("DeviceInfo", "load uid from local " + uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * 从存储中读取 cuid
     * @param context 上下文
     * @return cuid
     */
    private String readCuidFromStorage(Context context) {
        // The system setting is checked first; the storage file is read only when the setting is
        // empty.
        String uid = Settings.System.getString(context.getContentResolver(), "tb_cuid");
        if (TextUtils.isEmpty(uid)) {
            String dir = StorageUtils.getStorageDir(context);
            if (!TextUtils.isEmpty(dir)) {
                try {
                    byte[] data = FileUtils.readFileBytes(dir + File.separator + ".t32a_1944_91d5_aa08_18bb");
                    // The whole file content becomes the id, decoded with the platform default
                    // charset and not trimmed. A null read keeps the setting's value.
                    uid = data != null ? new String(data) : uid;
                } catch (IOException e) {
                    // A read failure leaves uid as whatever the setting returned.
                    e.printStackTrace();
                }
            }
        }
        return uid;
    }

    /**
     * 保存 cuid 到存储
     * @param context 上下文
     * @param uid cuid
     */
    private void saveCuid(Context context, String uid) {
        try {
            // Writing Settings.System needs the write-settings permission. The SecurityException
            // is caught, so the file copy below is still written.
            Settings.System.putString(context.getContentResolver(), "tb_cuid", uid);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // The file is written whether or not the setting write succeeded, so either store can
        // bring the same id back on a later run.
        String dir = StorageUtils.getStorageDir(context);
        if (!TextUtils.isEmpty(dir)) {
            FileUtils.writeString(new File(dir + File.separator + ".t32a_1944_91d5_aa08_18bb"), uid);
        }
    }

    /**
     * 添加用户设备信息
     * @param params 参数集合
     * @param needEncrypt 是否要加密
     */
    public void addParams(Map<String, String> params, boolean needEncrypt) {
        if (params == null) {
            return;
        }

        // cdid carries the IMEI, and cuid below carries the cuid, each encrypted only when
        // needEncrypt is set. The other device fields are always sent in plain text.
        params.put("cdid", StringUtils.getOrDefault(needEncrypt ? encryptedImei : imei, ""));
        params.put("osVer", StringUtils.getOrDefault(osVersion, ""));
        params.put("mod", StringUtils.getOrDefault(model, ""));
        params.put("manufacturer", StringUtils.getOrDefault(manufacturer, ""));
        params.put("brand", StringUtils.getOrDefault(brand, ""));
        params.put("imsi", StringUtils.getOrDefault(imsi, ""));
        params.put("netEnv", StringUtils.getOrDefault(netEnv, ""));
        params.put("wh", StringUtils.getOrDefault(screenSize, ""));
        params.put("cuid", StringUtils.getOrDefault(needEncrypt ? encryptedCuid : cuid, ""));
    }
}
