/*
 * Builds the developer settings page as a ListView of fixed entries and dispatches each click by
 * the entry's id. Toggles flip a global flag, mirror it in the entry's checked state, refresh the
 * list and record the value in DeveloperConfig. Long actions show a loading view that blocks
 * further clicks until a task or callback dismisses it. Helper classes in the package keep a
 * reference to this fragment and use its package-private fields and methods.
 */
package com.melnetro.android.features.developer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.BaseActionBarState;
import com.melnetro.android.app.GlobalFlags;
import com.melnetro.android.app.api.ApiHelper;
import com.melnetro.android.app.config.AppConfig;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.features.subscribe.html.HtmlManager;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.ui.dialog.AlertDialog;
import com.melnetro.android.ui.dialog.SingleChoiceDialog;
import com.melnetro.android.utils.AndroidVersion;
import com.melnetro.android.utils.ClickUtils;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.DisplayUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.PrefsUtils;
import com.melnetro.android.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 调试信息功能
 */
public class DebugSettingsFragment extends BaseActionBarState implements AdapterView.OnItemClickListener {
    /**
     * Gates only the extra log lines in clearAllData.
     */
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Created in onCreateView; notifyChanged dereferences it, so it must not be called before the
     * view exists.
     */
    private DeveloperInfoAdapter adapter;
    /**
     * True from the start of copyDataToSdCard until CopyDataUiTask resets it, so only one copy
     * runs at a time.
     */
    boolean copyingData;
    /**
     * Set in onCreateView and read by the helper listeners and tasks, so it is null before the
     * view is created.
     */
    Context mContext;

    /**
     * Dialog ids equal positions in this list, and ApiEnvSelectListener maps a choice back by
     * index.
     */
    List<String> apiEnvs = new ArrayList<String>();
    /**
     * Seven simulated network types; NetworkTypeSelectListener turns the chosen id back into a
     * name with get(which).
     */
    List<String> networkTypes = new ArrayList<String>();


    @Override
    public View createView(ViewGroup inflater, Bundle bundle) {

        // The action bar mode is set before the base class builds the view.
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
        return super.createView(inflater, bundle);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        Resources resources = mContext.getResources();
        Context context = getContext();
        ListView listView = new ListView(context);
        listView.setDivider(new ColorDrawable(resources.getColor(R.color.common_line)));
        listView.setDividerHeight(resources.getDimensionPixelSize(R.dimen.common_line_size));
        listView.setSelector(resources.getDrawable(R.drawable.bg_common_item_selector));
        adapter = new DeveloperInfoAdapter(mContext);
        // Must run before setAdapter so the list opens with every entry and both choice lists are
        // filled.
        addItems(adapter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        FrameLayout layout = new FrameLayout(mContext);
        layout.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * Fills the choice lists and adds the entries in display order. Toggle entries take their
     * first checked state from the live flag, which the toggle methods rely on to stay in sync.
     */
    private void addItems(DeveloperInfoAdapter adapter) {
        apiEnvs.add("Online");
        apiEnvs.add("Beta");
        apiEnvs.add("Demo");

        networkTypes.add("2g");
        networkTypes.add("3g");
        networkTypes.add("4g");
        networkTypes.add("wifi");
        networkTypes.add("mobile");
        networkTypes.add("nonet");
        networkTypes.add("unknown");

        adapter.addItem(new DeveloperInfoAdapter.InfoItem("打开浏览框架", null, TYPE_BROWSERURL_TEST));
        adapter.addItem(new DeveloperInfoAdapter.InfoItem("拷贝数据到SDCard", null, TYPE_ITEM_COPY_DATA_TO_SDCARD));
        adapter.addItem(new DeveloperInfoAdapter.InfoItem("清除Crash日志", null, TYPE_ITEM_CLEAR_CRASH_LOG));
        adapter.addItem(new DeveloperInfoAdapter.InfoItem("一键清除所有数据", null, TYPE_ITEM_DELETE_ALL_DATA));
        // The description shows the current environment and is replaced by ApiEnvSwitchCallback
        // after a successful switch.
        adapter.addItem(new DeveloperInfoAdapter.InfoItem("API环境", null,
                ApiHelper.getInstance().getEnv(),
                TYPE_ITEM_API_ENV, false, false));
        adapter.addItem(new DeveloperInfoAdapter.InfoItem("网络环境类型", null,
                NetworkUtils.getNetworkType(getContext()),
                TYPE_ITEM_NETWORK_TYPE, false, false));
        adapter.addItem(new DeveloperInfoAdapter.InfoItem("DEBUG开关", null, null, TYPE_ITEM_DEBUG_MODE, true,
                DevelopUtils.isDebugMode()));
        adapter.addItem(new DeveloperInfoAdapter.InfoItem("日志开关", null, null,
                TYPE_ITEM_LOG_ENABLE, true, Logger.isLogEnabled()));
        adapter.addItem(new DeveloperInfoAdapter.InfoItem("HTTP参数加密", null, null,
                TYPE_ITEM_HTTP_ENCRYPT, true, HttpRequestUtils.isEncryptEnabled()));
        // Added only on KitKat and later, so positions differ between devices; dispatch uses
        // item.id, not position.
        if (AndroidVersion.isAtLeastKitKat()) {
            adapter.addItem(new DeveloperInfoAdapter.InfoItem("WebView Debug", null, null,
                    TYPE_ITEM_ENABLE_WEB_DEBUG, true, GlobalFlags.enabled));
        }
        adapter.addItem(new DeveloperInfoAdapter.InfoItem("强制更新文章模板", null, null,
                TYPE_ITEM_ENABLE_FORCE_UPDATE_TEMPLATE, true, HtmlManager.isSkipMd5Check()));
        adapter.addItem(new DeveloperInfoAdapter.InfoItem("还原所有配置(重启后生效)", null, TYPE_ITEM_RESTORE_CONFIG));
        adapter.addItem(new DeveloperInfoAdapter.InfoItem("功能测试入口", null, TYPE_ITEM_DO_NOTHING));

    }

    /**
     * Ids only need to be distinct; onItemClick switches on them and never on list position.
     */
    private static final int TYPE_ITEM_COPY_DATA_TO_SDCARD = 1;
    private static final int TYPE_ITEM_DEBUG_MODE = 2;
    private static final int TYPE_ITEM_LOG_ENABLE = 3;
    private static final int TYPE_ITEM_API_ENV = 4;
    private static final int TYPE_ITEM_HTTP_ENCRYPT = 5;
    private static final int TYPE_ITEM_ENABLE_WEB_DEBUG = 6;

    private static final int TYPE_ITEM_RESTORE_CONFIG = 10;
    private static final int TYPE_ITEM_CLEAR_CRASH_LOG = 11;

    private static final int TYPE_BROWSERURL_TEST = 12;

    private static final int TYPE_ITEM_DELETE_ALL_DATA = 13;

    private static final int TYPE_ITEM_DO_NOTHING = 14;

    private static final int TYPE_ITEM_NETWORK_TYPE = 15;

    private static final int TYPE_ITEM_ENABLE_FORCE_UPDATE_TEMPLATE = 16;


    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        DeveloperInfoAdapter.InfoItem item = adapter.getItemAt(position);
        // Ignores unknown positions, rapid repeat taps and any tap while a loading view is shown.
        if (item == null || !ClickUtils.isNotDoubleTap() || isLoadingViewShown()) {
            return;
        }
        switch (item.id) {
            case TYPE_ITEM_COPY_DATA_TO_SDCARD:
                copyDataToSdCard();
                break;
            case TYPE_ITEM_CLEAR_CRASH_LOG:
                confirmClearCrashLog();
                break;
            case TYPE_ITEM_DEBUG_MODE:
                toggleDebugMode(item);
                break;
            case TYPE_ITEM_DELETE_ALL_DATA:
                confirmClearAllData();
                break;
            case TYPE_ITEM_HTTP_ENCRYPT:
                toggleHttpEncrypt(item);
                break;
            case TYPE_ITEM_LOG_ENABLE:
                toggleLog(item);
                break;
            case TYPE_ITEM_API_ENV:
                showApiEnvDialog(item);
                break;
            case TYPE_ITEM_NETWORK_TYPE:
                showNetworkTypeDialog(item);
                break;
            case TYPE_ITEM_ENABLE_WEB_DEBUG:
                toggleWebViewDebug(item);
                break;
            case TYPE_ITEM_ENABLE_FORCE_UPDATE_TEMPLATE:
                toggleForceTemplateUpdate(item);
                break;
            case TYPE_ITEM_RESTORE_CONFIG:
                restoreAllConfig();
                break;
            case TYPE_ITEM_DO_NOTHING:
                doNothing();
                break;


            case TYPE_BROWSERURL_TEST:
                showBrowserUrlDialog();
                break;
            // Entries without a handler, for example an id not listed here, are ignored.
            default:
                break;
        }
    }


    private void showBrowserUrlDialog() {
        // Pre-fills the last URL that BrowserUrlCallback saved, or an empty field on first use.
        String url = PrefsUtils.getString("test_browser_url", "");

        showUrlInputDialog(getString(R.string.input_url), url, new BrowserUrlCallback(this));
    }

    public interface TextInputCallback {
        void onTextInput(String text);
    }

    /**
     * Builds the dialog in code; the EditText gets id android.R.id.edit so InputDialogOkListener
     * can find it in the content view.
     */
    private void showUrlInputDialog(String title, String des, TextInputCallback inputCallback) {
        int padding = CommonUtils.dpToPx(mContext, 10);

        FrameLayout layout = new FrameLayout(mContext);
        EditText input = new EditText(mContext);
        input.setId(android.R.id.edit);
        input.setGravity(Gravity.TOP);
        input.setText(des);
        input.setPadding(padding, padding, padding, padding);
        input.setBackgroundColor(getResources().getColor(R.color.search_box_corner_bg));

        // The field is 120 dp tall with 5 dp margins on both sides.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(mContext, 120));
        params.leftMargin = DisplayUtils.dpToPx(mContext, 5);
        params.rightMargin = params.leftMargin;

        layout.addView(input, params);

        // Auto-dismiss is off, so each button listener dismisses the dialog itself.
        new AlertDialog.Builder(mContext)
                .setContentView(layout)
                .setTitle(title)
                .setDismissOnButtonClick(false)
                .setNegativeButton(R.string.dialog_cancel, new DismissClickListener(this))
                .setPositiveButton(R.string.dialog_ok, new InputDialogOkListener(this, inputCallback)).show2();
    }

    private void copyDataToSdCard() {
        // A second tap during a copy is ignored until CopyDataUiTask resets the flag.
        if (copyingData) return;

        this.copyingData = true;
        showLoadingView("正在copy数据到sd卡...");
        // The backup runs on a work thread; the result toast, loading view removal and flag reset
        // run afterwards on the UI thread.
        TaskManager tm = new TaskManager("debug-copy-data");
        tm.addTask(new CopyDataWorkTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new CopyDataUiTask(this, Task.RunningStatus.UI_THREAD)).execute();
    }

    private void confirmClearCrashLog() {
        new AlertDialog.Builder(getActivity())
                .setMessage("确认要清除应用Crash日志吗?")
                .setTitle("清除Crash日志")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new ClearCrashConfirmListener(this))
                .setNightMode(false)
                .show2();
    }

    /**
     * Reached from ClearCrashConfirmListener; ClearCrashLogTask dismisses the loading view shown
     * here.
     */
    final void clearCrashLog() {
        showLoadingView("正在清除Crash日志...");
        TaskManager tm = new TaskManager("debug-clear-crash-log");
        tm.addTask(new InfoLoadTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new ClearCrashLogTask(this, Task.RunningStatus.UI_THREAD)).execute();
    }

    private void confirmClearAllData() {
        new AlertDialog.Builder(getActivity())
                .setMessage("确认要清除应用所有数据吗?")
                .setTitle("清除所有数据")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new ConfirmClickListener(this))
                .setNightMode(false)
                .show2();
    }

    /**
     * Runs "pm clear" on this app's own package, only on API level 10 and above; on older devices
     * the method does nothing and shows no toast.
     */
    final void clearAllData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            Runtime runtime = Runtime.getRuntime();
            try {
                String pkgName = getContext().getPackageName();
                runtime.exec("pm clear " + pkgName); //kill self process
            } catch (IOException e) {
                ToastUtils.showMessage("清除数据失败");
                if (DEBUG) {
                    Logger.error("DebugMode", "clear data error: " + e.getMessage());
                }
                // On IOException, only the failure toast is shown and the success toast is
                // skipped.
                return;
            }

            // Shown once exec returns without an exception, not after the command has finished.
            ToastUtils.showMessage("清除数据成功");
            if (DEBUG) {
                Logger.debug("DebugMode", "kill process by debug-----");
            }
        }
    }

    /**
     * A null or empty msg just refreshes the list without a toast.
     */
    final void notifyChanged(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showMessage(msg);
        }
        adapter.notifyDataSetChanged();
    }

    //功能开关
    private void toggleDebugMode(DeveloperInfoAdapter.InfoItem item) {
        DevelopUtils.setDebugMode(!DevelopUtils.isDebugMode());

        // Flipped rather than read back, so it matches the flag only because addItems started it
        // from isDebugMode.
        item.checked = !item.checked;

        //无效 ，需要重启才生效
        notifyChanged("重启应用后生效");
    }

    private void showNetworkTypeDialog(DeveloperInfoAdapter.InfoItem item) {
        String netType = NetworkUtils.getNetworkType(getContext());
        SingleChoiceDialog.SingleChoiceDialogBuilder builder = new SingleChoiceDialog.SingleChoiceDialogBuilder(mContext);
        for (int i = 0; i < networkTypes.size(); i++) {
            String type = networkTypes.get(i);
            builder.addItem(new SingleChoiceDialog.DialogItem(i, type));
        }

        // The checked id is -1 when the current type is not one of the seven entries.
        builder.setCheckedId(networkTypes.indexOf(netType))
                .setKeyboardListener(new NetworkTypeSelectListener(this, item))
                .setShowTitle(false)
                .setGravity(Gravity.CENTER)
                .show2();
    }

    private void toggleLog(DeveloperInfoAdapter.InfoItem item) {

        if (Logger.isLogEnabled()) {
            Logger.disableLog();
        } else {
            Logger.enableLog();
        }

        // Read back from Logger after the flip, so the checkbox shows the real state.
        item.checked = Logger.isLogEnabled();
        notifyChanged(null);

        DeveloperConfig.getInstance().setLogEnabled(Logger.isLogEnabled());
    }

    private void showApiEnvDialog(final DeveloperInfoAdapter.InfoItem item) {
        final ApiHelper config = ApiHelper.getInstance();
        String env = config.getEnv();
        SingleChoiceDialog.SingleChoiceDialogBuilder builder = new SingleChoiceDialog.SingleChoiceDialogBuilder(mContext);
        for (int i = 0; i < apiEnvs.size(); i++) {
            String apiEnv = apiEnvs.get(i);
            builder.addItem(new SingleChoiceDialog.DialogItem(i, apiEnv));
        }

        // The index of the current environment is passed so that ApiEnvSelectListener can ignore
        // re-picking it; -1 if it is not in apiEnvs.
        int index = apiEnvs.indexOf(env);
        builder.setCheckedId(index)
                .setKeyboardListener(new ApiEnvSelectListener(this, index, item, config))
                .setShowTitle(false)
                .setGravity(Gravity.CENTER)
                .show2();
    }


    /**
     * Switches environments and re-activates the account, reporting code 1 on success to callback,
     * which may be null.
     */
    final void switchApiEnv(String newEnv, final ResultCallback<Void> callback) {
        final ApiHelper config = ApiHelper.getInstance();
        String oldEnv = config.getEnv();
        // The same environment answers at once with code 1 and makes no network call.
        if (TextUtils.equals(oldEnv, newEnv)) {
            if (callback != null) {
                callback.onResult(1, "", null);
            }
        } else {
            // The switch happens before reactivation. For example, going from Online to Beta with
            // a failed reactivation makes AccountSwitchCallback restore Online before the callback
            // sees the failure.
            config.switchEnv(newEnv);
            AccountUtils.forceReactivate(new AccountSwitchCallback(this, config, oldEnv, callback));
        }
    }

    private void toggleHttpEncrypt(DeveloperInfoAdapter.InfoItem item) {
        // The new value is computed once and used for the flag, the checkbox and the saved config
        // alike.
        boolean enable = !HttpRequestUtils.isEncryptEnabled();
        HttpRequestUtils.setEncryptEnabled(enable);

        item.checked = enable;
        notifyChanged(null);

        DeveloperConfig.getInstance().setHttpParamsEncrypt(enable);
    }

    private void toggleWebViewDebug(DeveloperInfoAdapter.InfoItem item) {
        // Flips the shared global flag; the checkbox and DeveloperConfig then copy its new value.
        GlobalFlags.enabled = !GlobalFlags.enabled;
        item.checked = GlobalFlags.enabled;
        notifyChanged(null);

        DeveloperConfig.getInstance().setWebContentsDebuggingEnabled(GlobalFlags.enabled);
    }

    private void toggleForceTemplateUpdate(DeveloperInfoAdapter.InfoItem item) {
        // Saved right away, but the message says it takes effect after a restart.
        boolean value = !HtmlManager.isSkipMd5Check();
        HtmlManager.setSkipMd5Check(value);

        DeveloperConfig.getInstance().setDebugArticleMode(value);
        //无效 ，需要重启才生效
        item.checked = value;

        notifyChanged("重启应用后生效");
    }

    /**
     * Restores defaults: if the API environment differs from AppConfig's default, it first
     * switches back online and lets RestoreConfigCallback clear DeveloperConfig only on success.
     */
    private void restoreAllConfig() {
        ApiHelper config = ApiHelper.getInstance();
        String defaultEnv = AppConfig.getApiEnvironment();
        if (!TextUtils.equals(config.getEnv(), defaultEnv)) {
            // Without a network, nothing is switched or cleared; only a toast is shown.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showMessage("还原配置：" + mContext.getString(R.string.no_network));
            } else {
                showLoadingView("因API环境变化，正在联网还原...");
                switchApiEnv(defaultEnv, new RestoreConfigCallback(this));
            }
        } else {
            // The environment already matches the default, so settings are cleared at once without
            // a network call.
            DeveloperConfig.getInstance().clear();
            ToastUtils.showMessage("还原所有配置成功，重启应用后生效");
        }
    }

    // one empty entry
    private void doNothing() {
        //The entry for debug, do noting by default
    }

}
