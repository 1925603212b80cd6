/*
 * Shows the price and the account balance, each as a highlighted amount followed by the pay unit,
 * with a refresh icon beside the balance. Construction applies the theme colours and then starts a
 * silent balance fetch. setBuyInfo fills the price and the cached balance, and each successful
 * fetch handled by BalanceRequestCallback rewrites the balance and notifies balanceListener. A tap
 * on the refresh icon repeats the fetch with the spinner and a failure toast.
 */
package com.melnetro.android.core.buy.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.buy.api.BuyBalanceHelper;
import com.melnetro.android.core.buy.api.BuyInfo;

/**
 * 价格与余额显示界面
 *
 */
public class CommonView extends LinearLayout {
    
    private TextView priceTitleText;
    private TextView balanceTitleText;
    private TextView priceValueText;
    /**
     * balanceValueText, balanceRefreshView and balanceListener are package-private so
     * BalanceRequestCallback can update them.
     */
    TextView balanceValueText;
    BalanceRefreshView balanceRefreshView;
    private RelativeLayout priceLayout;
    private RelativeLayout balanceLayout;
    
    BalanceChangeListener balanceListener;
    private Context mContext;
    private boolean nightMode;
    private BuyInfo buyInfo;
    /**
     * Colour of the amount span in buildPriceText; it is 0, a fully transparent colour, until
     * applyTheme runs.
     */
    private int highlightColor;
    
    

    public CommonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonView(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context){
        mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View contentView =  mInflater.inflate(R.layout.view_common,  this, false);
        addView(contentView);
        priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
        priceTitleText = (TextView) findViewById(R.id.price_title_text);
        priceValueText = (TextView) findViewById(R.id.price_value_text);
        balanceLayout = (RelativeLayout) findViewById(R.id.balance_layout);
        balanceTitleText = (TextView) findViewById(R.id.balance_title_text);
        balanceValueText = (TextView) findViewById(R.id.balance_value_text);
        
        // The layout must supply a BalanceRefreshView under this id; otherwise the cast or the
        // listener call fails.
        balanceRefreshView = (BalanceRefreshView) findViewById(R.id.balance_refresh_btn);
        balanceRefreshView.setOnClickListener(new BalanceRefreshClickListener(this));
        
        // applyTheme must come before refreshBalance because any balance text built from the fetch
        // result uses highlightColor.
        applyTheme();
        refreshBalance(false);
    }
    
    public void setCommonViewListener(BalanceChangeListener listener){
        balanceListener = listener;
    }
    
    public void setBuyInfo(BuyInfo buyInfo){
        this.buyInfo = buyInfo;
        refreshPrices();
    }
    
    private void refreshPrices() {
        // With no BuyInfo neither text changes.
        if (buyInfo != null) {
            // The price goes through String.valueOf, so a discount of 5 shows as "5.0", while the
            // balance uses BuyBalanceHelper.formatPrice.
            Spanned padWithSpace = buildPriceText(String.valueOf(buyInfo.getDiscount()),
                    MelneTroApplication.getAppContext().getString(R.string.pay_unit));
            priceValueText.setText(padWithSpace);
            
            // This is the cached balance, not a fresh fetch.
            float balance = BuyBalanceHelper.getBalance();
            Spanned balanceText = buildPriceText(BuyBalanceHelper.formatPrice(balance),
                    MelneTroApplication.getAppContext().getString(R.string.pay_unit));
            
            balanceValueText.setText(balanceText);
        }
    }
    
    private void applyTheme() {
        // 根据夜间模式设置文字颜色
        nightMode = ReaderBrightnessManager.isAutoBrightnessEnabled();
        // Read once at construction, so the colours do not follow later mode changes.
        if (nightMode) {
            highlightColor = getResources().getColor(R.color.order_number_color_night);
            priceTitleText.setTextColor(getResources().getColor(R.color.order_text_color_night));
            priceValueText.setTextColor(getResources().getColor(R.color.order_text_color_night));
            balanceTitleText.setTextColor(getResources().getColor(R.color.order_text_color_night));
            balanceValueText.setTextColor(getResources().getColor(R.color.order_text_color_night));
        } else {
            highlightColor = getResources().getColor(R.color.order_number_color);
            priceTitleText.setTextColor(getResources().getColor(R.color.order_text_color));
            priceValueText.setTextColor(getResources().getColor(R.color.order_text_color));
            balanceTitleText.setTextColor(getResources().getColor(R.color.order_text_color));
            balanceValueText.setTextColor(getResources().getColor(R.color.order_text_color));
        }
    }
    
    final void refreshBalance(boolean showLoading) {
        // Only user-started refreshes spin the icon; the same flag tells BalanceRequestCallback
        // whether to stop it and whether to toast a failure.
        if (showLoading) {
            balanceRefreshView.startRollingAnimation();
        }
        BuyBalanceHelper.fetchBalance(new BalanceRequestCallback(this, showLoading));
    }

    final Spanned buildPriceText(String price, String unit) {
        
        //显示格式：价格 + " " + 单位，价格部分高亮
        String rawText = price + " " + unit;
        SpannableStringBuilder result = new SpannableStringBuilder(rawText);
        // Example: price "12.5" and unit U give "12.5 U", and the span covers indices 0 to 4, so
        // only the amount is highlighted; EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge
        // uncoloured.
        result.setSpan(new ForegroundColorSpan(highlightColor), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
