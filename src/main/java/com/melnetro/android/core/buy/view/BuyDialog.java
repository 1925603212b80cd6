/*
 * Hosts the purchase dialog: a title from the book or chapter, a CommonView with price and
 * balance, and a bottom area holding either BuyView or RechargeBuyView. The bottom choice compares
 * a balance with BuyInfo.getDiscount(), first using the cached balance and then each successful
 * fetch relayed by DialogPriceListener. Results from either panel go through BuyDialogCallback or
 * RechargeDialogCallback to the BuyListener given at construction, and a cancel or a click routed
 * through setOnClickListener reports onBuyFail.
 */
package com.melnetro.android.core.buy.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melnetro.android.R;
import com.melnetro.android.app.PageDialog;
import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.core.buy.api.BuyBalanceHelper;
import com.melnetro.android.core.buy.api.BuyInfo;
import com.melnetro.android.core.buy.api.BuyListener;
import com.melnetro.android.utils.CommonUtils;

public class BuyDialog extends PageDialog {

    /**
     * Package-private so the helper listener classes can reach it; it may be null, and every
     * caller checks it.
     */
    BuyListener callback;

    private BuyInfo buyInfo;

    private BuyView buyView;
    private RechargeBuyView rechargeView;
    private CommonView commonView;
    
    /** ---------------- 组件 ---------------- */
    
    private Activity mActivity;
    private View mRootView;

    public BuyDialog(Activity activity, BuyInfo buyInfo, BuyListener callback) {
        super(activity);
        mActivity = activity;
        this.buyInfo = buyInfo;
        this.callback = callback;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        mRootView = inflater.inflate(R.layout.view_buy_order_dialog, null);
        
        if (buyInfo != null) {
            initView();
            return mRootView;
        }
        return null;
    }

    private void initView(){
        
        loadDescription();

        // Uses the last cached balance so a bottom panel appears at once; CommonView's own fetch
        // can correct it later through DialogPriceListener.
        updatePriceState(BuyBalanceHelper.getBalance());

        commonView = (CommonView) mRootView.findViewById(R.id.buy_order_common);
        commonView.setBuyInfo(buyInfo);
        // CommonView.init has already started a silent fetch; a result that arrives before this
        // listener is set does not reach the dialog.
        commonView.setCommonViewListener(new DialogPriceListener(this));
        
        boolean isNightMode = ReaderBrightnessManager.isAutoBrightnessEnabled();
        setNightMode(isNightMode);

        setOnCancelListener(new DialogCancelListener(this));
        setOnClickListener(new DialogCloseListener(this));
    }
    
    private void loadDescription() {
        if (buyInfo != null) {
            // View type 1 titles with the book name and 2 with the chapter name; any other type
            // leaves the title untouched, and a null or empty name gives an empty title.
            int viewType = buyInfo.getViewType();
            if (1 == viewType) {// 全本展示：
                String bookName = buyInfo.getBookName();
                setTitle(TextUtils.isEmpty(bookName) ? "" 
                        : bookName);
            } else if (2 == viewType) {// 单章展示：
                String chapterName = buyInfo.getChapterName();
                setTitle(TextUtils.isEmpty(chapterName) ? "" 
                        : chapterName);
            }
        }
    }

    final void updatePriceState(float balance) {
        // Example: with a discount of 5.0, a balance of 4.9 shows the recharge panel and a balance
        // of 5.0 shows the buy panel.
        boolean enough = isBalanceEnough(balance);
        if (enough) {
            showBuyView();
        } else {
            showRechargeView();
        }
    }
    
    /**
     * 显示购买按钮
     */
    private void showBuyView() {
        // The panel counts as shown only while it sits in the bottom layout; setBottomViews
        // detaches the other one, so switching back re-adds it.
        if (buyView != null && buyView.getParent() != null) {
            return;
        }
        ensureBuyView();
        setBottomViews(mRootView, buyView);
    }

    private void showRechargeView() {

        // 减少重复渲染
        if (rechargeView != null && rechargeView.getParent() != null) {
            return;
        }

        ensureRechargeView();
        setBottomViews(mRootView, rechargeView);
    }
    
    private void ensureBuyView() {
        if (buyView == null) {
            BuyViewListener dialogCallback = new BuyDialogCallback(this);
            buyView = new BuyView(mActivity);
            buyView.setBuyViewListener(dialogCallback);
        }
        buyView.setBuyInfo(buyInfo);
    }
    
    private void ensureRechargeView() {
        if (rechargeView == null) {
            RechargeBuyListener dialogCallback = new RechargeDialogCallback(this);
            rechargeView = new RechargeBuyView(mActivity);
            rechargeView.setRechargeBuyViewListener(dialogCallback);
        }

        rechargeView.setBuyInfo(buyInfo);
        // Each switch to the recharge panel also resets it to its mode view.
        rechargeView.resetRecharge();
    }

    private boolean isBalanceEnough(float balance) {
        // Returns false with no BuyInfo, so the recharge panel is shown.
        return (buyInfo != null) && (balance >= buyInfo.getDiscount());
    }
    
    private void setBottomViews(View contentView, View ... bottomViews) {
        
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.buy_order_bottom);
        try {
            layout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        for (View bottomView : bottomViews) {
            layout.addView(bottomView);
        }
        // A clickable container consumes touches in the bottom area so they do not fall through to
        // views behind it.
        layout.setClickable(true);
    }
    
    public void onResume() {
        // mRootView exists only after createContentView, so earlier calls do nothing.
        if(mRootView != null && mActivity != null){
            CommonUtils.hideSoftInput(mActivity, mRootView);
        }
    }
}
