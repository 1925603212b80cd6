/*
 * Builds the settings list and handles its clicks. The rows are the push switch, clear cache,
 * about, version update and, for a logged-in account, a logout button. Several tasks run
 * asynchronously and report back through callback objects that receive this activity: the cache
 * scan started in onCreate, cache clearing, the update check and logout. The package-private
 * methods and flags are left reachable to those callbacks. clearingCache and checkingUpdate block
 * repeat starts while a task runs, and applyLoadingState swaps a row between a spinner and its
 * arrow.
 */
package com.melnetro.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.preference.PreferenceActivity;
import com.melnetro.android.app.preference.Preference;
import com.melnetro.android.app.preference.SwitchPreference;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.external.push.PushSwitch;
import com.melnetro.android.features.update.UpdateManager;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.ui.dialog.AlertDialog;
import com.melnetro.android.ui.drawable.ProgressDrawable;
import com.melnetro.android.utils.ByteUnitConverter;
import com.melnetro.android.utils.CacheTasks;
import com.melnetro.android.utils.ClickUtils;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ReflectProxyFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsActivity extends PreferenceActivity implements View.OnClickListener, Preference.ClickListener {

    /**
     * Held in a field while a wrapped form of it goes to the cache scan. logoutCallback is kept
     * the same way for the logout request.
     */
    private ResultCallback<Long> cacheSizeCallback;
    /**
     * Never negative after updateCacheSize. Zero means nothing to clear, and clearCache checks for
     * that.
     */
    private long cacheSize;
    /**
     * Assigned inside createPreferences and null until then, which is why updateCacheSize checks
     * it.
     */
    Preference cacheItem;

    boolean clearingCache;

    /**
     * When true, checkUpdate returns at once. It is set back to false when an already known update
     * is shown.
     */
    boolean latestVersion;
    boolean checkingUpdate;
    /**
     * Only the first check skips showing an already known update and goes straight to the network
     * request.
     */
    private boolean firstUpdateCheck = true;

    private AlertDialog logoutDialog;
    private ResultCallback<Account> logoutCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cacheSizeCallback = new SettingsLongCallback(this);
        CacheTasks.scanCache(ReflectProxyFactory.wrap(cacheSizeCallback));
    }

    @Override
    protected List<Preference> createPreferences() {
        // Read once when the list is built. The update row gets the new-version badge if an
        // unhandled version exists, otherwise resource 0, the same value used elsewhere to clear
        // the badge.
        boolean hasUpdate = UpdateManager.getInstance().hasUnhandledVersion();

        List<Preference> list = new ArrayList<>();
        // The switch has no click listener, so toggles reach onChange instead of
        // onPreferenceClick.
        list.add(new SwitchPreference(this, "item_push_switcher")
                .setChecked(isPushEnabled())
                .setOnClickListener(null)
                .setOnChangeListener(this)
                .setTitle(getString(R.string.push_message))
                .setShowRightArrow(false)
                .setShowBottomDivider(true)
                .setBottomDividerFirst(false));

        list.add(cacheItem = new Preference(this, "item_clear_cache")
                .setOnClickListener(this)
                .setTitle(getString(R.string.clear_cache))
                .setShowBottomDivider(true)
                .setBottomDividerFirst(false));

        list.add(new Preference(this, "item_about")
                .setOnClickListener(this)
                .setTitle(getString(R.string.about))
                .setShowBottomDivider(true)
                .setBottomDividerFirst(false));

        list.add(new Preference(this, "item_update")
                .setOnClickListener(this)
                .setTitle(getString(R.string.version_update))
                .setShowBottomDivider(true)
                .setRedPointResId(hasUpdate ? R.drawable.img_new : 0)
                .setBottomDividerFirst(false));

        // The logout row exists only for a logged-in account. Its button is hooked up by
        // SettingsLogoutButtonBinder when the row is bound.
        if (AccountProvider.getAccountManager().isLogin()) {
            list.add(new Preference(this, "item_logout")
                    .setLayoutResId(R.layout.view_settings_logout)
                    .setTitle(getString(R.string.logout))
                    .setShowBottomDivider(false)
                    .setShowRightArrow(false)
                    .setBottomDividerFirst(false)
                    .setOnBindListener(new SettingsLogoutButtonBinder(this)));
        }

        return list;
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils treats as a double tap are dropped, and only the logout button id
        // is handled.
        if (ClickUtils.isNotDoubleTap()) {
            switch (view.getId()) {
                case R.id.logout_btn:
                    confirmLogout();
                    Statistics.trackClick("379", "2339");
                    break;
            }
        }
    }

    @Override
    public boolean onChange(Preference preference, Object newValue) {
        // Only Boolean values for the push switch key are applied and tracked. Every change still
        // goes to the superclass for the return value.
        if (TextUtils.equals(preference.getKey(), "item_push_switcher") && newValue instanceof Boolean) {
            boolean push = ((Boolean) newValue).booleanValue();
            setPushEnabled(push);

            HashMap<String, String> params = new HashMap<>();
            params.put("open", String.valueOf(push));
            Statistics.trackClickWithParams("379", "2345", params);
        }
        return super.onChange(preference, newValue);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A double tap returns false. Any other click returns true, even for a key not handled
        // below.
        if (!ClickUtils.isNotDoubleTap()) {
            return false;
        }
        String logId = null;
        switch (preference.getKey()) {
            case "item_clear_cache":
                clearCache();
                logId = "2336";
                break;
            case "item_about":
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                ActivityUtils.startActivity(this, aboutIntent);
                ActivityUtils.slideInRightAnimation();
                logId = "2337";
                break;
            case "item_update":
                checkUpdate();
                logId = "2338";
                break;
        }
        // Keys not handled in the switch leave logId null, so no click is tracked.
        if (!TextUtils.isEmpty(logId)) {
            Statistics.trackClick("379", logId);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading view still shown, such as the one from performLogout.
        dismissLoadingView();
    }

    final void updateCacheSize(long size) {
        // Negative sizes are clamped. For example, -1 becomes 0, and the row then loses its click
        // listener so clearing cannot start.
        cacheSize = Math.max(0, size);
        if (cacheItem != null) {
            ByteUnitConverter converter = new ByteUnitConverter(cacheSize);
            cacheItem.setRightText(converter.getText());
            if (cacheSize <= 0) {
                cacheItem.setOnClickListener(null);
            } else {
                cacheItem.setOnClickListener(this);
            }
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The guards run in order: no network shows a message, then an up-to-date result or a
        // check in progress returns silently.
        if (!NetworkUtils.isNetworkAvailable()) {
            showMessage(getString(R.string.no_network));
            return;
        }

        if (latestVersion) {
            return;
        }

        if (checkingUpdate) {
            return;
        }

        // 非首次检查更新时，先尝试显示已检测到的版本信息
        if (!firstUpdateCheck && UpdateManager.getInstance().showUpdateIfNeeded(this, false)) {
            // An already known update was shown, so the row switches to its badge-and-arrow state
            // without a new request.
            latestVersion = false;
            showUpdateState(false);
            return;
        }

        // The flags are set before the request so that repeated taps hit the checkingUpdate guard.
        // The row shows its spinner until SettingsUpdateCompleteListener reports back.
        firstUpdateCheck = false;
        checkingUpdate = true;
        showUpdateState(true);

        UpdateManager.getInstance()
                .checkUpdate(new SettingsUpdateCompleteListener(this));
    }

    final void showUpdateState(boolean loading) {
        // A missing row is ignored. Loading shows the spinner and empty text. Latest shows the
        // up-to-date text and removes the badge and click listener. Otherwise the badge returns
        // and clicks are re-enabled.
        Preference preference = findPreference("item_update");
        if (preference != null) {
            if (loading) {
                applyLoadingState(preference, true).setRightText("");

            } else if (latestVersion) {
                dismissLoadingView();
                preference.setRightText(getString(R.string.current_is_latest_version))
                        .setRedPointResId(0)
                        .setShowRightArrow(true)
                        .setOnBindListener(null)
                        .setOnClickListener(null);

            } else {
                preference.setRightText("")
                        .setRedPointResId(R.drawable.img_new)
                        .setShowRightArrow(true)
                        .setOnBindListener(null)
                        .setOnClickListener(this);
            }
        }
    }

    /**
     * @param preference
     *            为null时不做任何处理<br />
     * @param loading
     *            true表示显示等待动画，否则显示向右箭头<br />
     * @return 传入的preference<br />
     */
    Preference applyLoadingState(Preference preference, boolean loading) {
        // Beyond the spinner, the loading branch installs a binder and removes the click listener,
        // so the row cannot be tapped mid-task. The other branch restores click handling.
        if (preference != null) {
            if (loading) {
                preference.setRedPointResId(0)
                        .setRedPointDrawable(ProgressDrawable.createDefault(this))
                        .setShowRightArrow(false)
                        .setOnBindListener(new SettingsRedPointBinder(this))
                        .setOnClickListener(null);
            } else {
                preference.setRedPointResId(0)
                        .setRedPointDrawable(null)
                        .setShowRightArrow(true)
                        .setOnBindListener(null)
                        .setOnClickListener(this);
            }
        }
        return preference;
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // For example, after cacheSize becomes 0, further attempts are blocked until
        // updateCacheSize records a positive size.
        if (cacheSize <= 0 || clearingCache) {
            return;
        }

        // This class only ever sets the flag to true. SettingsClearCacheCallback receives this
        // activity and can reach it.
        clearingCache = true;

        Preference preference = findPreference("item_clear_cache");
        if (preference != null) {
            applyLoadingState(preference, true).setRightText("");
        }

        CacheTasks.clearCache(new SettingsClearCacheCallback(this));
    }

    private void confirmLogout() {
        // Without a network, logout stops before any dialog appears.
        if (!NetworkUtils.isNetworkAvailable()) {
            showMessage(getString(R.string.account_logout_no_network));
            return;
        }

        // The dialog is built on first use and re-shown afterwards. Its positive button goes to
        // SettingsLogoutDialogListener, which holds this activity.
        if (null == logoutDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            logoutDialog = builder.setTitle(getResources().getString(R.string.account_logout_dialog_title))
                    .setMessage(getResources().getString(R.string.account_logout_dialog_confirm))
                    .setGravity(Gravity.CENTER)
                    .setNegativeButton(getResources().getString(R.string.dialog_cancel), null)
                    .setPositiveButton(getResources().getString(R.string.logout), new SettingsLogoutDialogListener(this))
                    .show2();
        } else {
            logoutDialog.show();
        }
    }

    final void performLogout() {
        // Shows the loading view first, then requests the account with a wrapped
        // SettingsLogoutCallback that holds this activity.
        showLoadingView(getString(R.string.account_logout_in));
        logoutCallback = new SettingsLogoutCallback(this);
        AccountProvider.getAccountManager().requestAccount(
                null, ReflectProxyFactory.wrap(logoutCallback));
    }

    private boolean isPushEnabled() {
        // The switch row's initial checked state comes from here, and onChange writes through
        // setPushEnabled.
        return PushSwitch.isPushEnabled();
    }

    private void setPushEnabled(boolean enabled) {
        PushSwitch.setPushEnabled(this, enabled);
    }
}
