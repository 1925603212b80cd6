/*
 * Read-only system information page: builds a ListView in code and fills a DeveloperInfoAdapter
 * with labelled rows about the package, build, channel, account, device and network. Tap and
 * long-press listeners receive this fragment and read its mContext and infoAdapter fields, which
 * are set only in onCreateView, so they work only after the view is created. Tapping shows a row
 * in a dialog and long-pressing copies its content.
 */
package com.melnetro.android.features.developer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.BaseActionBarState;
import com.melnetro.android.app.VersionPreferences;
import com.melnetro.android.app.config.AppConfig;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.network.model.ParamsManager;
import com.melnetro.android.features.developer.DeveloperInfoAdapter.InfoItem;
import com.melnetro.android.utils.ArrayUtils;
import com.melnetro.android.utils.DisplayUtils;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.PhoneUtils;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.cpu.CpuInfo;

import java.lang.reflect.Method;

/**
 * 系统信息页面
 */
public class DeveloperInfoFragment extends BaseActionBarState {

    /**
     * Set in onCreateView and read by the item listeners.
     */
    Context mContext;

    DeveloperInfoAdapter infoAdapter;

    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        // Set before super.createView so the base class builds the view without an action bar.
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
        return super.createView(container, savedInstanceState);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        Resources r = mContext.getResources();
        ListView content = new ListView(mContext);
        content.setDivider(new ColorDrawable(r.getColor(R.color.common_line)));
        content.setDividerHeight(r.getDimensionPixelSize(R.dimen.common_line_size));
        content.setSelector(r.getDrawable(R.drawable.bg_common_item_selector));
        // Listeners resolve positions through infoAdapter, which is assigned just below, before
        // the list can receive touches.
        content.setOnItemClickListener(new InfoItemClickListener(this));
        content.setOnItemLongClickListener(new InfoItemLongClickListener(this));
        infoAdapter = new DeveloperInfoAdapter(mContext);
        // Rows are added before setAdapter because the adapter does not notify the list of
        // additions.
        fillInfo(infoAdapter);
        content.setAdapter(infoAdapter);
        return content;
    }

    private void fillInfo(DeveloperInfoAdapter adapter) {

        String packageName = mContext.getPackageName();
        adapter.addItem(new InfoItem("应用包名", packageName));
        adapter.addItem(new InfoItem("版本信息", "6.4.0.1"));
        adapter.addItem(new InfoItem("版本代码", "6400 (version code)"));

        // Splitting on underscores gives three parts: a numeric prefix, the commit hash at index 1
        // and the build time at index 2, which has spaces and colons but no underscore.
        String commit = "1009_081028257757ea16089c2e3f32f771362777a4bf_2017-05-31 06:14:27";
        String[] parts = commit.split("_");
        String buildTime = "";
        if (ArrayUtils.length(parts) >= 3) {
            commit = parts[1];
            buildTime = parts[2];
        } else {
            commit = "";
        }
        // This value and several above are written as literals rather than read from the package.
        adapter.addItem(new InfoItem("Debuggable", String.valueOf(false)));

        adapter.addItem(new InfoItem("PICKING_ID", String.valueOf(441)));

        adapter.addItem(new InfoItem("CommitId", commit));

        adapter.addItem(new InfoItem("构建时间", buildTime));

        // 是否进行了代码混淆
        adapter.addItem(new InfoItem("代码混淆",
                String.valueOf(isNotProguarded())));

        adapter.addItem(new InfoItem("发布包",
                String.valueOf(AppConfig.isReleaseSwitchOn())));

        // The channel, device and network rows below all read from this shared ParamsManager
        // instance.
        ParamsManager paramsManager = ParamsManager.getInstance();

        adapter.addItem(
                new InfoItem("渠道号", paramsManager.getPlaceId()));

        adapter.addItem(
                new InfoItem("首次安装渠道号", paramsManager.getFirstPlaceId()));

        // 新装用户
        adapter.addItem(
                new InfoItem("新装用户",
                        String.valueOf(VersionPreferences.getInstance().isNewUser())));

        // 友盟渠道号
        try {
            // Reads the application's meta-data bundle; the row appears only when the bundle
            // exists and has entries, shows an empty string when the key is missing, and is left
            // out if the lookup throws.
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (null != bundle && !bundle.isEmpty()) {
                adapter.addItem(
                        new InfoItem("友盟渠道号",
                                StringUtils.valueOrDefault(bundle.getString("UMENG_CHANNEL"), "")));
            }
        } catch (Throwable ignore) {
        }

        // uid
        adapter.addItem(new InfoItem("UID", AccountUtils.getUserId()));

        // cuid
        adapter.addItem(new InfoItem("CUID", paramsManager.getCuid()));

        // imei
        adapter.addItem(
                new InfoItem("IMEI", paramsManager.getImei()));

        // 屏幕像素
        adapter.addItem(new InfoItem("屏幕像素", paramsManager.getScreenSize()));

        // 屏幕密度
        adapter.addItem(new InfoItem("屏幕密度", String.valueOf(DisplayUtils.getDensityDpi(mContext))
                + "    (标准为160)"));

        // sdk版本
        adapter.addItem(new InfoItem("SDK版本", String.valueOf(Build.VERSION.SDK_INT)));

        // 系统版本
        adapter.addItem(
                new InfoItem("系统版本", paramsManager.getOsVersion()));

        // 制造厂商
        adapter.addItem(
                new InfoItem("制造厂商", paramsManager.getManufacturer()));

        // 手机型号
        adapter.addItem(
                new InfoItem("手机型号", paramsManager.getModel()));

        // UserAgent
        adapter.addItem(
                new InfoItem("UserAgent", paramsManager.getNetworkName()));

        // 手机号码
        adapter.addItem(new InfoItem("本机号码",
                StringUtils.valueOrDefault(PhoneUtils.getPhoneNumber(mContext), "")));

        // ip地址
        adapter.addItem(new InfoItem("IP 地址", NetworkUtils.getLocalIpAddress()));

        // cpu信息
        CpuInfo cpuInfo = CpuInfo.read();

        // Processor and features are joined with CRLF, so this row's text spans two lines.
        adapter.addItem(new InfoItem("CPU 信息",
                "Processor = " + cpuInfo.processor + "\r\n" +
                        "Features = " + cpuInfo.features));
    }

    private boolean isNotProguarded() {

        // getDeclaredMethods looks only at this class, not inherited methods; the result is true
        // unless a method named exactly isProguard is declared here.
        Method[] methods = getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (TextUtils.equals(m.getName(), "isProguard")) {
                return false;
            }
        }
        return true;
    }

}
