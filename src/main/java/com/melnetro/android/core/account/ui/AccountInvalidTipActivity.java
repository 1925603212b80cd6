/*
 * Shows a non-cancelable dialog saying the account is invalid, hosted in its own activity so it
 * can be launched from the application context. The positive button tries login through
 * LoginClickListener, and the negative one logs out through LogoutClickListener. Both flows end in
 * dismissDialog, which closes the dialog and finishes the activity. The static dialogShowing flag,
 * set by DialogShowListener once the dialog appears and cleared in onDestroy, makes show return
 * without launching while it is set.
 */
package com.melnetro.android.core.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.melnetro.android.R;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.LoginIntent;
import com.melnetro.android.core.account.OnLoginResultListener;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.ui.LoadingDialog;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.ui.dialog.AlertDialog;

public class AccountInvalidTipActivity extends Activity {
    /**
     * Shared by all instances and read only by show.
     */
    private static boolean dialogShowing;

    /* package */static void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    public static void show() {
        if (dialogShowing) {
            return;
        }

        Context context = MelneTroApplication.getAppContext();
        Intent intent = new Intent(context, AccountInvalidTipActivity.class);
        ActivityUtils.startActivityFromContext(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Statistics.trackClick("379", "2340");

        // Buttons do not dismiss the dialog and it cannot be cancelled, so it stays until a
        // listener calls dismissDialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.account_invalid_title)
                .setMessage(R.string.account_invalid_message)
                .setDismissOnButtonClick(false)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.account_invalid_login, new LoginClickListener(this))
                .setNegativeButton(R.string.account_invalid_logout, new LogoutClickListener(this))
                .setOnShowListener(new DialogShowListener(this))
                .show2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag here lets show launch the activity again once this one is gone.
        setDialogShowing(false);
    }

    /* package */void dismissDialog(DialogInterface d) {
        d.dismiss();
        // Finishing the activity leads to onDestroy, which clears dialogShowing.
        finish();
    }

    /* package */void login(OnLoginResultListener onLoginResultListener) {
        LoginIntent intent = new LoginIntent.Builder().build();

        AccountProvider.getAccountManager().loginWithCallback(this, intent, onLoginResultListener);
    }

    /* package */final void logout(final DialogInterface d) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setText(getString(R.string.account_logout_in));
        dialog.show();

        ResultCallback<Account> callback = new LogoutCallback(this, dialog, d);

        // requestAccount is given a null account, and LogoutCallback handles the result, treating
        // 1 as a completed logout.
        AccountProvider.getAccountManager().requestAccount(null, callback);
    }
}
