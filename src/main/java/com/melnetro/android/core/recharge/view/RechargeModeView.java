/*
 * Shows the list of recharge modes in a grid and reports taps. requestModes chains three tasks, a
 * start task and a result task on the UI thread around a data task on a worker thread, all holding
 * this view. getPayMode reads the per-user cached list and restoreCachedMode fetches one through
 * RechargeDataSource and caches it, both leaving their outcome in modeInfo, which showModes binds
 * into the grid adapter and tips view. Grid taps are handled by ModeItemClickListener, and
 * dispatchModeClick offers an item to the registered ModeClickListener first.
 */
package com.melnetro.android.core.recharge.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.recharge.data.RechargeCache;
import com.melnetro.android.core.recharge.data.model.RechargeModeItem;
import com.melnetro.android.core.recharge.data.model.RechargeModeList;
import com.melnetro.android.core.recharge.data.source.RechargeDataSource;
import com.melnetro.android.core.recharge.data.source.RechargeDataSourceImpl;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.SafeItemClickListener;
import com.melnetro.android.utils.CommonUtils;

import java.util.List;

/**
 * 应用内充值模式列表，用来选择支付方式。
 */
public class RechargeModeView extends LinearLayout {
    private GridView gridView;
    private RechargeTipsView tipsView;
    private RechargeDataSource modeDataSource;
    private TextView titleText;

    private Context mContext;
    private boolean nightMode;
    /**
     * Both default to shown; tipsVisible is only read in bindTips and presentTextVisible is passed
     * to each new adapter, so changing them affects the next showModes call only.
     */
    private boolean presentTextVisible = true;
    private boolean tipsVisible = true;
    boolean unusedFlag = false;

    private ModeClickListener modeClickListener;
    /**
     * Holds the latest list from either cache or network; getPayMode and restoreCachedMode
     * overwrite it even when the result is invalid or null.
     */
    private RechargeModeList modeInfo = null;

    public interface ModeClickListener {

        /**
         * 充值模式Item点击回调。 如果不处理，回调方返回false
         * @param item
         *        充值模式对象
         * @return 是否消费掉此点击，消费掉该事件后，将不再走内部默认的流程
         */
        boolean onModeClick(RechargeModeItem item);
    }

    public interface ModeRequestCallback {

        /**
         * 开始充值模式数据请求
         */
        void onStart();

        /**
         * 模式数据请求结束
         *
         * @param success
         *        true 表示数据请求成功，否则请求失败
         */
        void onRequestFinish(boolean success);
    }

    private SafeItemClickListener itemClickListener = new ModeItemClickListener(this);

    // 构造函数
    public RechargeModeView(Context context) {
        super(context);
        init(context);
    }

    public RechargeModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RechargeModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated without attaching and then added, so the layout's root becomes this view's
        // single child.
        View root = LayoutInflater.from(context).inflate(R.layout.view_recharge_mode, this, false);
        addView(root);

        tipsView = (RechargeTipsView) root.findViewById(R.id.tips_view);
        titleText = (TextView) root.findViewById(R.id.recharge_mode_title);
        gridView = (GridView) root.findViewById(R.id.recharge_mode_gridview);

        Drawable dr = new ColorDrawable(Color.TRANSPARENT);
        gridView.setSelector(dr);
        gridView.setOnItemClickListener(itemClickListener);

        // Read once at construction; later changes to the brightness setting are not picked up by
        // this instance.
        nightMode = ReaderBrightnessManager.isAutoBrightnessEnabled();
    }

    /**
     * set the title visibility
     */
    public void setTitleVisible(boolean visible) {
        if (titleText != null) {
            titleText.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * set the tips visibility
     */
    public void setTipsVisible(boolean visible) {
        tipsVisible = visible;
    }

    public void setOnRechargeModeClickListener(ModeClickListener clickListener) {
        modeClickListener = clickListener;
    }

    /**
     * 设置模式列表描述区域可见性
     */
    public void setPresentTextVisible(boolean visible) {
        presentTextVisible = visible;
    }

    protected void dispatchModeClick(RechargeModeItem item) {
        // A null item is ignored; the built-in handlePayMode runs only when no listener is set or
        // the listener returns false.
        if (item != null) {
            boolean processed = false;

            if (modeClickListener != null) {
                processed = modeClickListener.onModeClick(item);
            }

            if (!processed) {
                handlePayMode(item);
            }
        }
    }

    private void handlePayMode(RechargeModeItem item) {
        if (mContext == null || !(mContext instanceof Activity)) {
            return;
        }

        String modeType = item.getModeType();

        if ("1".equals(modeType)) {
        } else if ("4".equals(modeType)) {
        }
    }

    /**
     * 请求充值模式列表数据
     *
     * @param callback
     *        请求回调
     */
    public void requestModes(ModeRequestCallback callback) {
        // A new TaskManager is built for each call, so repeated calls run independent chains; the
        // callback goes to the start and result tasks only.
        TaskManager taskManager = new TaskManager(CommonUtils.prefixPackageName("Request_Paymode"));
        taskManager.addTask(new ModeStartTask(this, Task.RunningStatus.UI_THREAD, callback))
                .addTask(new ModeDataTask(this, Task.RunningStatus.WORK_THREAD))
                .addTask(new ModeResultTask(this, Task.RunningStatus.UI_THREAD, callback)).execute();
    }

    /**
     * 从缓存读取模式数据
     */
    final boolean getPayMode() {
        // Returns true only for a non-null list whose isValid is true.
        boolean success = false;
        String uid = AccountUtils.getUserId();
        modeInfo = RechargeCache.loadModes(uid);
        if (modeInfo != null && modeInfo.isValid()) {
            success = true;
        }

        // When the cache holds no valid list the stored version is cleared, so restoreCachedMode's
        // next fetch is not sent a version that no cached list matches.
        if (!success) {
            // 缓存中没有有效的模式数据时，清除缓存版本号
            RechargeCache.clearModesVersion(uid);
        }

        return success;
    }

    /**
     * Fetches modes through RechargeDataSource, passing the cached version, and on a valid reply
     * stores both the raw data and its version for this user; the data source is created lazily
     * from the application context.
     */
    final boolean restoreCachedMode() {
        boolean success = false;
        if (modeDataSource == null) {
            modeDataSource = new RechargeDataSourceImpl(MelneTroApplication.getAppContext());
        }

        String uid = AccountUtils.getUserId();
        String version = RechargeCache.getModesVersion(uid);
        modeInfo = modeDataSource.fetchModes(version);

        if (modeInfo != null && modeInfo.isValid()) {
            // 将请求到的模式列表数据保存至缓存
            RechargeCache.saveModes(uid, modeInfo.getRawData());
            RechargeCache.saveModesVersion(uid, modeInfo.getVersion());
            success = true;
        }

        return success;
    }

    final void showModes(boolean fromNetwork) {
        // Only network-fetched data is drawn; with fromNetwork false or no data the view is left
        // untouched.
        if (!fromNetwork || modeInfo == null) {
            return;
        }

        setVisibility(View.VISIBLE);

        if (nightMode) {
            titleText.setTextColor(getResources().getColor(R.color.order_text_color_night));
        } else {
            titleText.setTextColor(getResources().getColor(R.color.order_text_color));
        }

        List<RechargeModeItem> modeList = modeInfo.getModeList();
        bindModes(modeList);

        List<String> tips = modeInfo.getTips();
        bindTips(tips);
    }

    protected void bindModes(List<RechargeModeItem> items) {
        // Null or empty lists leave the grid's current adapter in place.
        if (items == null || items.isEmpty()) {
            return;
        }

        // get default item
        String recommendId = RechargeCache.getDefaultModeId(AccountUtils.getUserId());
        RechargeModeItem recommendItem = null;

        // Example: items of types [1, 4] with cached default "4" become [4, 1]; an unmatched or
        // empty default keeps the original order. The passed list itself is reordered.
        if (!TextUtils.isEmpty(recommendId)) {
            // 如果有默认支付方式，则置于列表首位
            for (RechargeModeItem item : items) {
                if (TextUtils.equals(recommendId, item.getModeType())) {
                    recommendItem = item;
                    break;
                }
            }

            if (recommendItem != null) {
                items.remove(recommendItem);
                items.add(0, recommendItem);
            }
        }

        // A fresh adapter is set on each bind, carrying the current night and present-text flags.
        RechargeModeAdapter adapter = new RechargeModeAdapter(getContext(), items);
        adapter.setNightMode(nightMode);
        adapter.setPresentTextVisible(presentTextVisible);
        gridView.setAdapter(adapter);
    }

    protected void bindTips(List<String> tips) {
        // The tips view is shown only when tips are enabled and the list has at least one entry;
        // otherwise it is gone.
        if (tipsVisible) {
            if (tips != null && tips.size() > 0) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setNightMode(nightMode);
                tipsView.setData(tips);
            } else {
                tipsView.setVisibility(View.GONE);
            }
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

}
