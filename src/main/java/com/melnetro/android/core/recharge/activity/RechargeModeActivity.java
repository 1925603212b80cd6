/*
 * First page of the recharge flow. It requires a verified login, then sets up its layout, requests
 * the list of modes and fetches the balance. The balance text first shows the locally held balance
 * and is replaced when the fetch succeeds. Tapping a mode opens the price page. Retry reissues
 * both requests, and back delivers the stored result to the caller.
 */
package com.melnetro.android.core.recharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.core.buy.api.BuyBalanceHelper;
import com.melnetro.android.core.recharge.manager.RechargeManager;
import com.melnetro.android.core.recharge.view.RechargeModeView;

/**
 * 充值方式选择页面
 *
 */
public class RechargeModeActivity extends RechargeBaseActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RechargeModeActivity.class);
        ActivityUtils.startActivity(activity, intent);

        ActivityUtils.slideInRightAnimation();
    }

    private RechargeModeView modeView;
    TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate runs; the layout and requests are set up only in
        // onLoginVerified, not here.
        setLoginCheckEnabled(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLoginVerified() {
        super.onLoginVerified();

        // The order matters: initView needs the layout to be set, and loadModes needs the modeView
        // that initView finds.
        setContentView(R.layout.activity_recharge_mode);

        initView();

        loadModes();

        subscribeBalance();
    }

    private void initView() {
        balanceText = (TextView) findViewById(R.id.balance_value_text);
        modeView = (RechargeModeView) findViewById(R.id.recharge_mode_view);

        float balance = BuyBalanceHelper.getBalance();
        balanceText.setText(BuyBalanceHelper.formatPrice(balance));

        modeView.setOnRechargeModeClickListener(new ModeSelectListener(this));
    }

    private void subscribeBalance() {
        BuyBalanceHelper.fetchBalance(new BalanceListener(this));
    }

    private void loadModes() {
        modeView.requestModes(new ModeLoadListener(this));
    }

    @Override
    protected void onRetryClicked(View view) {
        loadModes();
        subscribeBalance();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the page closes, the manager hands whatever result it holds to the caller's
        // callback, then clears the callback and the recorded pages.
        RechargeManager.getInstance().deliverResult();
    }
}
