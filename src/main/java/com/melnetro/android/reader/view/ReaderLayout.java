/*
 * Hosts the reading screen. It inflates the GL page view and a loading overlay, builds the setting
 * panel lazily, creates the catalog view on request, and handles catalog events as a
 * CatalogViewListener. setupReader stores the book, controller and callback that the setting
 * panel, the catalog presenter and the statistics call all use, so it must run before those paths
 * are reached. The catalog view reads its data through a ReaderViewBridge, which reads this
 * layout's controller and page callback fields at call time. The owner routes key presses, loading
 * display and lifecycle calls through here to the panels, the presenters and the GL view.
 */
package com.melnetro.android.reader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnetro.android.R;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.reader.api.GLES20ReadView;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.api.ReaderListener;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.business.CatalogPresenter;
import com.melnetro.android.reader.business.ReaderCallback;
import com.melnetro.android.reader.business.ReaderMenuPresenter;
import com.melnetro.android.reader.business.view.CatalogDownloadCallback;
import com.melnetro.android.reader.business.view.CatalogExpandStore;
import com.melnetro.android.reader.business.view.CatalogView;
import com.melnetro.android.reader.business.view.CatalogViewListener;
import com.melnetro.android.reader.business.view.ReaderPageCallback;
import com.melnetro.android.reader.business.view.ReaderStatusCallback;
import com.melnetro.android.reader.business.view.SettingListener;
import com.melnetro.android.reader.business.view.SettingView;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.CatalogViewDownloadInfo;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.reader.utils.ToastHelper;
import com.melnetro.android.utils.ClickUtils;
import com.melnetro.android.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class ReaderLayout extends RelativeLayout implements CatalogViewListener {

    private SettingView settingView;
    private CatalogView catalogView;
    /**
     * Package-visible so that ReaderViewBridge can read it. It stays null until setupReader runs.
     */
    ReaderController readerService;
    private SettingListener settingListener;
    /**
     * Holds the CatalogPresenter made in setupReader, which is also registered as the controller's
     * reader listener.
     */
    private ReaderListener catalogPresenter;
    /**
     * Set by setCatalogViewEvent. Read by onRetry and by ReaderViewBridge.isPaid.
     */
    ReaderPageCallback catalogListener;
    private LinearLayout loadingLayout;  // 加载界面
    private ImageView loadingImage;
    /**
     * Kept from showLoading so that hideLoading stops the same frame animation.
     */
    private AnimationDrawable loadingAnimation;
    private BookModel bookInfo;
    private Context mContext;
    /**
     * Built at construction, so it already exists when createCatalogView hands it to a catalog
     * view as its provider.
     */
    ReaderStatusCallback viewCallback = new ReaderViewBridge(this);
    private ReaderCallback bookBusiness;
    private GLES20ReadView readView;

    public ReaderLayout(Context context) {
        this(context, null);
    }

    public ReaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this RelativeLayout and keeps the page view and the loading
     * overlay. The cast needs the page_reader view in that layout to be a GLES20ReadView.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.activity_reader, this);
        readView = (GLES20ReadView) findViewById(R.id.page_reader);
        loadingLayout = (LinearLayout) findViewById(R.id.include_loading);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
    }

    /**
     * The first call builds the panel, adds it full size above the earlier children, passes it the
     * book's title data if a book is known, wires a ReaderMenuPresenter as its listener and
     * registers the panel with the controller. Later calls return the same panel. It uses
     * readerService without a check and casts the Context to Activity, so setupReader must have
     * run and the layout must live in an Activity.
     */
    public SettingView getSettingView() {
        if (settingView == null) {
            settingView = new SettingView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            addView(settingView, params);
            if(bookInfo != null){
                settingView.setTitleData(bookInfo);
            }
            settingListener = new ReaderMenuPresenter((Activity) mContext, this, readerService, settingView);
            settingView.setSettingListener(settingListener);
            readerService.setSettingService(settingView);
        }
        return settingView;
    }

    /**
     * Clearing settingView makes the next getSettingView build a new panel bound to the new
     * controller. The presenter is built with whichever catalogView is current at this moment,
     * then given the callback, created, and registered as the controller's listener.
     */
    public void setupReader(BookModel bookInfo, ReaderController readerService, ReaderCallback readPageUtils) {
        if (settingView != null) {
            settingView = null;
        }
        this.bookBusiness = readPageUtils;
        this.bookInfo = bookInfo;
        this.readerService = readerService;
        if (catalogView != null) {
            // Restores the saved expand mode for this book id, but only when a catalog view
            // already exists.
            catalogView.setCatalogExpandStatus(CatalogExpandStore.getExpandMode(mContext,bookInfo.getBookId()));
        }
        catalogPresenter = new CatalogPresenter(this.readerService, catalogView);
        catalogPresenter.onDataReady(this.bookBusiness);
        catalogPresenter.onCreate();
        this.readerService.setReaderListener(catalogPresenter);
    }

    /**
     * Paints the overlay with the current page style's background color and picks the dark or
     * light loading drawable by night mode. The AnimationDrawable is read after
     * setBackgroundResource, so it is the drawable just set, and then it is started.
     */
    public void showLoading() {
        ReaderSettings settings=ReaderSettings.getInstance(mContext);
        ReaderStyle style = settings.getPageStyle();
        int bgColor = mContext.getResources().getColor(style.getBgColor());
        loadingLayout.setBackgroundColor(bgColor);
        if(settings.isNightMode()){
            loadingImage.setBackgroundResource(R.drawable.open_bookcontent_loading_dark);
        }else{
            loadingImage.setBackgroundResource(R.drawable.open_bookcontent_loading_light);
        }
        loadingLayout.setVisibility(View.VISIBLE);
        loadingAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.iv_loading)).getBackground();
        loadingAnimation.start();
    }

    /**
     * Each call creates a new catalog view and replaces the field. The new view gets the bridge as
     * its data provider and this layout as its listener. It is not added to this layout here; the
     * caller places it.
     */
    public CatalogView createCatalogView() {
        catalogView = new CatalogView(mContext);
        catalogView.setCatalogProvider(viewCallback);
        catalogView.setCatalogListener(this);
        return catalogView;
    }

    public IReaderView getIReaderView(){
        return readView;
    }

    public CatalogView getCatalogView() {
        return catalogView;
    }
    /**
     * Returns the same instance as getCatalogView, typed as its download callback.
     */
    public CatalogDownloadCallback getCatalogViewService() {
        return catalogView;
    }

    public boolean getSettingViewShown() {
        return settingView != null && settingView.isShown();
    }

    /**
     * Passes the brightness level on only when a controller is set, then always reports the click
     * statistic.
     */
    @Override
    public void onItemSelected(int brightLevel) {
        if (readerService != null)
            readerService.setBrightnessLevel(brightLevel);
        reportReadEvent();
    }

    public void setCatalogViewEvent(ReaderPageCallback callback) {
        catalogListener = callback;
    }

    /**
     * Does nothing without a page callback. When offline it only shows a toast. Otherwise it puts
     * the catalog into its loading state before asking the callback to refresh.
     */
    @Override
    public void onRetry() {
        if (catalogListener != null) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.show(R.string.no_net);
            } else {
                catalogView.showLoading();
                catalogListener.refresh();
            }
        }
    }

    @Override
    public void onCatalogReady() {
        // Relies on the book stored by setupReader to supply the id.
        if (catalogPresenter != null)
            catalogPresenter.showMessage(bookInfo.getBookId());
    }

    @Override
    public void onDownloadClick(CatalogViewDownloadInfo info) {
        if (catalogPresenter != null)
            catalogPresenter.onDownloadInfo(info);
    }

    @Override
    public void onBeforeShow() {
        bookBusiness.dismissDialog();
    }

    /**
     * If the callback says the content can be displayed, the error only dismisses its dialog
     * through onBeforeShow. Otherwise the loading indicator is hidden and shown again, and the
     * catalog reloads.
     */
    @Override
    public void onCatalogError() {
        if (bookBusiness.canDisplay()) {
            onBeforeShow();
        } else {
            bookBusiness.hideLoading();
            bookBusiness.showLoading();
            catalogView.reload();
        }
    }

    @Override
    public void onThemeChanged() {
        catalogView.onThemeChanged();
    }

    //上报点击阅读页事件
    private void reportReadEvent() {
        // TextUtils.isEmpty covers both a null and an empty id, so no event is sent without a book
        // id.
        String bookId = bookInfo.getBookId();
        if (!TextUtils.isEmpty(bookId)) {
            Map<String, String> params = new HashMap<>();
            params.put("bid", bookId);
            Statistics.trackClickWithParams("382", "27", params);
        }
    }

    /**
     * The null checks let onDestroy call this even when showLoading never ran and no animation was
     * captured.
     */
    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }


    /**
     * Each of the setting panel, its presenter and the catalog presenter is destroyed only if it
     * was created.
     */
    public void onDestroy() {
        hideLoading();
        if (settingView != null) {
            settingView.onDestroy();
        }
        if (settingListener != null) {
            settingListener.onDestroy();
        }
        if (catalogPresenter != null) {
            catalogPresenter.onDestroy();
        }
    }



    /**
     * Returns whether the key was consumed. Menu is always consumed. While the loading overlay is
     * shown, the controller is loading or the catalog is shown, it is swallowed with no action;
     * otherwise it hides a visible setting panel or shows one (building it if needed), each only
     * when the double-tap check passes. Back is consumed only when it actually hides a visible
     * setting panel. All other keys are left to the caller.
     */
    public boolean handleKeyEvent(int key, KeyEvent event) {
        boolean handled = false;
        switch (key) {
            case KeyEvent.KEYCODE_MENU:
                if ((loadingLayout != null && loadingLayout.isShown()) ||
                        readerService.isLoading() ||
                        (catalogView != null && catalogView.isShown()))
                    return true;
                if (settingView != null && settingView.isShown() && ClickUtils.isNotDoubleTap()) {
                    settingView.hideSettingView();
                } else {
                    if (ClickUtils.isNotDoubleTap()) {
                        getSettingView().show();
                    }
                }
                handled = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                if (settingView != null && settingView.isShown() && ClickUtils.isNotDoubleTap()) {
                    settingView.hideSettingView();
                    handled = true;
                }
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    public boolean isLoadingShown() {
        return loadingLayout != null && loadingLayout.isShown();
    }

    public boolean isSettingViewShown() {
        return settingView != null && settingView.isShown();
    }

    public boolean isCatalogViewShown() {
        return catalogView != null && catalogView.isShown();
    }

    /**
     * Resumes the GL view and asks it for a render as well.
     */
    public void resumeReader() {
        readView.onResume();
        readView.requestRender();
    }

    public void pauseReader() {
        readView.onPause();
    }
}
