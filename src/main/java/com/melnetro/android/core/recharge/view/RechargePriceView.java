/*
 * Shows the price options for one recharge type in a grid. requestPrices stores the type and
 * chains a UI-thread start task, a worker-thread load task and a UI-thread result task.
 * restoreCachedPrice reads the per-user, per-type cache and loadPrice fetches through
 * RechargeDataSource and caches a valid reply, both leaving their outcome in priceInfo. showPrices
 * then fills the reusable PriceAdapter and the tips area, and dispatchPriceClick marks a tapped
 * item selected, offers it to the listener and, if unconsumed, reports a statistics click.
 */
package com.melnetro.android.core.recharge.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.recharge.data.RechargeCache;
import com.melnetro.android.core.recharge.data.model.RechargePriceItem;
import com.melnetro.android.core.recharge.data.model.RechargePriceList;
import com.melnetro.android.core.recharge.data.source.RechargeDataSource;
import com.melnetro.android.core.recharge.data.source.RechargeDataSourceImpl;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.SafeItemClickListener;
import com.melnetro.android.ui.WrapContentGridView;
import com.melnetro.android.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 应用内充值价格列表。
 */
public class RechargePriceView extends LinearLayout {

    private WrapContentGridView gridView;
    private RechargeDataSource priceDataSource;
    private RechargeTipsView tipsView;
    private TextView instructionText;
    private TextView mTitleText;
    private TextView tipText;

    private Context mContext;
    private boolean nightMode;
    private boolean tipsVisible = true;
    /**
     * Three per row by default; the grid takes a new value at once, while the adapter receives it
     * at the next bindPrices.
     */
    private int columns = 3;
    boolean unusedFlag = false;

    private PriceClickListener clickListener;
    private RechargePriceList priceInfo = null;
    /**
     * Created on the first bind and reused, so later binds only swap its data and style; it stays
     * null until then.
     */
    private PriceAdapter priceAdapter;
    /**
     * The type from the latest requestPrices call; reportPriceClick picks its statistics event
     * from it.
     */
    private String rechargeType;

    public interface PriceClickListener {
        boolean onPriceClick(RechargePriceItem item);
    }

    public interface PriceRequestCallback {
        void onStart();

        void onRequestFinish(boolean success);
    }

    private SafeItemClickListener itemClickListener = new PriceItemClickListener(this);

    // 构造函数
    public RechargePriceView(Context context) {
        super(context);
        init(context);
    }

    public RechargePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RechargePriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Attached directly (attachToRoot true), so the findViewById calls below search this view.
        LayoutInflater.from(context).inflate(R.layout.view_recharge_price, this, true);

        setOrientation(VERTICAL);
        mTitleText = (TextView) findViewById(R.id.title);

        instructionText = (TextView) findViewById(R.id.instruction_text);

        gridView = (WrapContentGridView) findViewById(R.id.recharge_price_gridview);
        tipsView = (RechargeTipsView) findViewById(R.id.tips_view);
        tipText = (TextView) findViewById(R.id.tip_text);

        Drawable dr = new ColorDrawable(Color.TRANSPARENT);
        gridView.setSelector(dr);
        gridView.setOnItemClickListener(itemClickListener);

        nightMode = ReaderBrightnessManager.isAutoBrightnessEnabled();
    }

    /**
     * 设置购买信息时，注意事项的可见性。默认可见
     */
    public void setTipsViewVisible(boolean visible) {
        tipsVisible = visible;
    }

    public void setOnRechargePriceClickListener(PriceClickListener listener) {
        clickListener = listener;
    }

    /**
     * 设置一行显示多少个价格数据
     */
    public void setColumns(int columns) {
        this.columns = columns;
        gridView.setNumColumns(columns);
    }

    protected void dispatchPriceClick(RechargePriceItem item) {
        if (item == null) {
            return;
        }

        // Selection is marked before the listener runs, so the highlight updates even when the
        // listener consumes the click.
        priceAdapter.setSelectedItem(item);

        boolean processed = false;

        if (clickListener != null) {
            processed = clickListener.onPriceClick(item);
        }

        // Because RechargePriceSelectListener returns false, a tap in RechargeEnterView both
        // starts payment and is reported here.
        if (!processed) {
            // 默认统计点击
            reportPriceClick(item);
        }
    }

    private void reportPriceClick(RechargePriceItem item) {
        if (item == null) {
            return;
        }

        String priceId = item.getPriceId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("priceId", priceId);
        // Type "4" and type "1" report under different event ids; any other type records nothing.
        if (TextUtils.equals("4", rechargeType)) {
            Statistics.trackClickWithParams("380", "4006", params);
        } else if (TextUtils.equals("1", rechargeType)) {
            Statistics.trackClickWithParams("380", "4004", params);
        }
    }

    /**
     * 获取充值的价格数据。
     */
    public void requestPrices(String rechargeType, PriceRequestCallback callback) {
        this.rechargeType = rechargeType;

        // Each call builds its own TaskManager, and the start, load and result tasks all receive
        // the same rechargeType.
        TaskManager taskManager = new TaskManager(CommonUtils.prefixPackageName("RequestRechargePrice"), true);
        taskManager.addTask(new PriceStartTask(this, Task.RunningStatus.UI_THREAD, callback, rechargeType))
                .addTask(new PriceLoadTask(this, Task.RunningStatus.WORK_THREAD, rechargeType))
                .addTask(new PriceResultTask(this, Task.RunningStatus.UI_THREAD, rechargeType, callback)).execute();
    }

    /**
     * 从缓存读取价格列表
     *
     * @return 是否获取成功
     */
    boolean restoreCachedPrice(String rechargeType) {
        // True only when the cache holds a non-null, valid list for this user and type; priceInfo
        // is overwritten either way.
        priceInfo = RechargeCache.loadPrice(AccountUtils.getUserId(), rechargeType);
        return priceInfo != null && priceInfo.isValid();
    }

    boolean loadPrice(String rechargeType) {

        boolean success = false;
        if (priceDataSource == null) {
            priceDataSource = new RechargeDataSourceImpl(MelneTroApplication.getAppContext());
        }

        String uid = AccountUtils.getUserId();
        // priceInfo is replaced even by an invalid or null reply; only a valid one is written to
        // the cache under this user and type.
        priceInfo = priceDataSource.fetchPrices(rechargeType);

        if (priceInfo != null && priceInfo.isValid()) {
            // 将请求到的价格列表保存至缓存
            RechargeCache.savePrice(uid, rechargeType, priceInfo.getRawData());
            success = true;
        }

        return success;
    }

    final void showPrices(String rechargeType, boolean fromNetwork) {
        // Nothing is drawn unless the data came from the network and priceInfo is set, so a cache
        // read alone leaves the view as it was.
        if (!fromNetwork || priceInfo == null) {
            return;
        }

        setVisibility(View.VISIBLE);

        // 设置夜间模式
        if (nightMode) {
            mTitleText.setTextColor(getResources().getColor(R.color.order_text_color_night));
            tipText.setTextColor(getResources().getColor(R.color.tips_text_color_night));
        } else {
            mTitleText.setTextColor(getResources().getColor(R.color.order_text_color));
            tipText.setTextColor(getResources().getColor(R.color.tips_text_color));
        }

        bindPrices(rechargeType);
        bindTips();
    }

    private void bindTips() {
        // tipText and the tips list are mutually exclusive: with tips enabled tipText is hidden
        // and the list shows only if non-empty; with tips disabled tipText is shown instead.
        if (tipsVisible) {
            tipText.setVisibility(View.GONE);
            List<String> tips = priceInfo.getTips();
            if (tips != null && !tips.isEmpty()) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setNightMode(nightMode);
                tipsView.setData(tips);
            } else {
                tipsView.setVisibility(View.GONE);
            }
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        }
    }

    private void bindPrices(String rechargeType) {

        if (priceInfo == null) {
            return;
        }

        if (priceAdapter == null) {
            priceAdapter = new PriceAdapter(mContext);
            gridView.setAdapter(priceAdapter);
        }

        // Columns and night mode are reapplied on every bind so changes made since the last bind
        // take effect.
        priceAdapter.setColumns(columns);
        priceAdapter.setNightMode(nightMode);
        priceAdapter.setData(priceInfo.getPriceList());
    }

}
