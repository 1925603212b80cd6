/*
 * Shows a book's table of contents in an ExpandableListView. loadCatalog reads the book info and a
 * flat chapter list from a ReaderStatusCallback. composeCatalog then folds the list into groups
 * with children and records maps between flat indices and "group,child" keys, and showCatalog
 * shows the list or a loading, empty or error state. Refreshes and download updates go through
 * CatalogHandler on the main looper. Row clicks are turned back into flat indices for
 * CatalogViewListener. Expand mode 0 opens every group and mode 1 keeps one open; a toggle is
 * saved per book through CatalogExpandStore.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.business.CatalogListAdapter;
import com.melnetro.android.reader.business.util.StorageUtils;
import com.melnetro.android.reader.model.BookBasicInfo;
import com.melnetro.android.reader.model.CatalogViewDownloadInfo;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.ui.drawable.ProgressDrawable;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogView extends LinearLayout implements View.OnClickListener, CatalogDownloadCallback, LifecycleView {
    
    /**
     * 8193 and 8194 in decimal, the codes CatalogHandler switches on.
     */
    private final static int REFRESH_MESSAGE = 0X2001;
    private final static int DOWNLOAD_MESSAGE = 0X2002;

    ExpandableListView listView; //目录列表
    /**
     * Set from the book's format ("1") on each load, or by setCatalogItems. When true, the flat
     * list is used as the groups and all expand handling is skipped.
     */
    boolean isPlainFormat = false; //是否为无格式书籍

    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageView expandIcon;
    private LinearLayout exceptionLayout; //异常布局
    private ImageView loadingIcon; //加载
    private TextView exceptionText; //提示文本
    private TextView exceptionButton; //重新加载按钮

    private RelativeLayout belowLayout; //底部布局
    private TextView downloadButton; //下载按钮

    private Context mContext;
    private Resources resources;


    private Handler handler;

    /**
     * For structured books this holds only level-1 items, with their children attached. For
     * plain-format books it is the provider's list itself.
     */
    private List<ChapterItem> catalogItems;
    CatalogListAdapter adapter;
    /**
     * groupPositionMap maps a flat index to a "group,child" key, with child -1 for a group;
     * positionGroupMap maps the other way. Both are rebuilt by each composeCatalog and stay empty
     * for plain-format books.
     */
    private final Map<Integer, String> groupPositionMap = new HashMap<Integer, String>();
    private final Map<String, Integer> positionGroupMap = new HashMap<String, Integer>();

    /**
     * Set by reload and toggleExpandMode, then used once by restoreSelection and reset there.
     */
    private boolean needScrollToCurrent = false; //是否需要滑动当前项到可见区域
    /**
     * 0 expands every group; 1 keeps only one group open, which restoreSelection and
     * GroupExpandListener enforce.
     */
    int expandMode = 0; //目录展开模式
    private boolean selectedCurrentItem = true; //是否显当前选择项

    /**
     * 设置是否使用默认主题,即阅读器默认主题
     */
    private boolean defaultTheme = false;

    private ReaderStatusCallback catalogProvider;
    private CatalogViewListener catalogListener;

    private ReaderStyle theme;
    private boolean isNetBook = false;
    private boolean hasNestedItems = false; //是否有嵌套目录
    private CatalogViewDownloadInfo downloadInfo;
    private String bookId;

    
    public CatalogView(Context context) {
        this(context, null);
    }

    public CatalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The main looper makes refresh and download messages run on the UI thread, even when they
        // are sent from another thread.
        handler = new CatalogHandler(this, Looper.getMainLooper());
        mContext = context;
        resources = mContext.getResources();
        initViews(context);
        initListeners(context);
    }

    public void setCatalogProvider(ReaderStatusCallback catalogProvider) {
        this.catalogProvider = catalogProvider;
    }

    private void initListeners(Context context) {
        adapter = new CatalogListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new GroupClickListener(this));
        listView.setOnChildClickListener(new ChildClickListener(this));
        listView.setOnGroupExpandListener(new GroupExpandListener(this));

        exceptionButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        belowLayout.setClickable(true);
        titleLayout.setClickable(true);
        exceptionLayout.setClickable(true);
        expandIcon.setOnClickListener(this);
        // Must run after initViews, because applyTheme colours the inflated views.
        applyTheme();
    }

    /**
     * Group clicks arrive here with subPosition -1. The listener is told before the highlight and
     * jump, and the jump is reported as a flat index.
     */
    final void onCatalogItemClick(int firstPosition, int subPosition) {
        notifyBeforeShow();
        if (selectedCurrentItem && adapter != null) { //如果是显示当前选择项则设置为选中
            adapter.setHighlight(firstPosition, subPosition);
        }

        // Plain-format books have empty maps, so the group position is the flat index. Otherwise,
        // in the composeCatalog example, a click on group 0, child 1 builds "0,1" and jumps to
        // index 2.
        int jumpIndex = firstPosition;
        if (positionGroupMap != null && !positionGroupMap.isEmpty()) {
            String str = firstPosition + "," + subPosition;
            jumpIndex = positionGroupMap.get(str);
        }
        if (catalogListener != null) {
            catalogListener.onItemSelected(jumpIndex);
        }
    }


    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.reader_catalog, this);
        listView = (ExpandableListView) findViewById(R.id.list_catalog);
        exceptionLayout = (LinearLayout) findViewById(R.id.reader_catalog_exception);
        titleLayout = (RelativeLayout) findViewById(R.id.reader_catalog_title_rl);
        titleText = (TextView) findViewById(R.id.reader_catalog_title);
        expandIcon = (ImageView) findViewById(R.id.reader_catalog_expand_iv);
        loadingIcon = (ImageView) findViewById(R.id.reader_catalog_loading_icon);
        exceptionText = (TextView) findViewById(R.id.reader_catalog_exception_text);
        exceptionButton = (TextView) findViewById(R.id.reader_catalog_exception_button);
        belowLayout = (RelativeLayout) findViewById(R.id.reader_catalog_below);
        downloadButton = (TextView) findViewById(R.id.reader_catalog_download_button);
    }

    /**
     * 显示数据加载
     */
    public void showLoading() {
        // Shows the loading text and an animated progress drawable in the exception layout, with
        // the retry button hidden.
        hideListView();
        exceptionLayout.setVisibility(View.VISIBLE);
        exceptionText.setText(resources.getText(R.string.reader_catalog_exception_loading));
        exceptionButton.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.VISIBLE);
        Drawable loadingDrawable = ProgressDrawable.createDefault(getContext());
        loadingIcon.setImageDrawable(loadingDrawable);
        ViewUtils.startAnimatable(loadingIcon);
    }

    private void hideContentShowException() {
        hideListView();
        exceptionLayout.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.GONE);
    }

    private void showEmpty() {
        hideContentShowException();
        exceptionText.setText(resources.getString(R.string.catalog_empty));
        exceptionButton.setVisibility(View.GONE);
    }


    private void showError() {
        hideContentShowException();
        exceptionText.setText(resources.getString(R.string.catalog_error));
        // The retry button appears only for net books; other books just show the error text.
        exceptionButton.setVisibility(isNetBook ? View.VISIBLE : View.GONE);
    }

    private void hideException() {
        exceptionLayout.setVisibility(View.GONE);
    }

    /**
     * Posts the load instead of calling it, so it runs later on the main looper and then scrolls
     * to the current chapter.
     */
    public void reload() {
        applyTheme();
        needScrollToCurrent = true;
        handler.sendMessage(handler.obtainMessage(REFRESH_MESSAGE));
    }

    /**
     * 设置书籍标题
     */
    private void setBookTitle(String title) {
        // The title is set only once: a later call is ignored when text is already shown or the
        // new title is empty.
        if (TextUtils.isEmpty(titleText.getText()) && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    public void notifyBeforeShow() {
        if (catalogListener != null) {
            catalogListener.onBeforeShow();
        }
    }

    private void hideListView() {
        listView.setVisibility(View.GONE);
    }

    /**
     * The listener hears onCatalogReady before restoreSelection hands the composed items to the
     * adapter.
     */
    private void showListView() {
        listView.setVisibility(View.VISIBLE);
        if (catalogListener != null) {
            catalogListener.onCatalogReady();
        }
        hideException();
        restoreSelection(); //还原默认选择项
    }

    @Override
    public void onDownloadCancel() {
        // A cancelled download triggers the same posted refresh as reload.
        handler.sendMessage(handler.obtainMessage(REFRESH_MESSAGE));
    }

    final void loadCatalog() {
        // Does nothing while the view is not shown or has no provider; a refresh sent while hidden
        // is made again by onResume when the drawer has opened.
        if (!isShown() || catalogProvider == null) {
            return;
        }

        // A null book info leaves whatever the view already shows.
        BookBasicInfo bookInfo = catalogProvider.getBookInfo();
        if (bookInfo != null) {
            // Recomputed on every load, so this overrides the isTxt value given to
            // setCatalogItems.
            isPlainFormat = "1".equals(bookInfo.getFormat());
            setBookTitle(bookInfo.getTitle());
            // Net book means StorageUtils.isResultOk rejects the format type; this flag decides
            // whether showError offers a retry.
            isNetBook = !StorageUtils.isResultOk(bookInfo.getFormatType());
            bookId = bookInfo.getBookId();

            showCatalog(catalogProvider.getChapterList(), catalogProvider.isDownloaded());
        }
    }
    
    /**
     * Order of checks: show the list if it has items, else show loading if downloaded, else show
     * empty if paid, else show the error.
     */
    private void showCatalog(List<ChapterItem> chapterItemList, boolean isDownloaded) {
        composeCatalog(chapterItemList);
        updateExpandIcon();
        boolean hasCatalog = catalogItems != null && !catalogItems.isEmpty();
        if (hasCatalog) {
            showListView();
        } else if (isDownloaded) {
            showLoading();
        } else if (catalogProvider != null && catalogProvider.isPaid()) {
            showEmpty();
        } else {
            showError();
        }
    }
    
    /**
     * Rebuilds the group tree from a flat list. Example: [A(level 1), a1(2), a2(2), B(1)] gives
     * 0→"0,-1", 1→"0,0", 2→"0,1", 3→"1,-1". On null or empty input the maps are cleared and
     * catalogItems is reset to null.
     */
    private void composeCatalog(List<ChapterItem> catalogItemList) {
        groupPositionMap.clear();
        positionGroupMap.clear();
        if (catalogItemList == null || catalogItemList.isEmpty()) {
            catalogItems = null;
            return;
        }

        // A plain-format list is used as is: no maps are filled, and old child lists are left
        // untouched.
        if (isPlainFormat) {
            catalogItems = catalogItemList;
        } else {
            // A fresh list is made when catalogItems is the input list itself, such as after a
            // plain-format load, so clear() does not empty the provider's list.
            if (catalogItems == null || catalogItems == catalogItemList) {
                catalogItems = new ArrayList<ChapterItem>();
            } else {
                catalogItems.clear();
            }
            if (DebugSwitch.DEBUG) {
                Logger.debug("CatalogView", "composeCatalogInfo begin ======== ");
            }
            hasNestedItems = false;
            for (int i = 0, size = catalogItemList.size(); i < size; i++) {
                ChapterItem catalog = catalogItemList.get(i);
                int level = catalog.getLevel();
                if (level == 1) {
                    List<ChapterItem> children = catalog.getChildren();
                    // Children are cleared because the same ChapterItem objects come back on every
                    // load; without this, each reload would append the children again.
                    if (children != null && !children.isEmpty()) {
                        children.clear();
                    }
                    catalogItems.add(catalog);
                    putPosition(i, catalogItems.size() - 1, -1);
                } else if (level > 1) {
                    if (!hasNestedItems) {
                        hasNestedItems = true;
                    }
                    // A nested item that comes before any level-1 item is dropped and gets no map
                    // entry. Levels below 1 are skipped too.
                    if (!catalogItems.isEmpty()) {
                        ChapterItem parentItem = catalogItems.get(catalogItems.size() - 1);
                        List<ChapterItem> parentList = parentItem.getChildren();
                        if (parentList == null) {
                            parentList = new ArrayList<ChapterItem>();
                            parentItem.setChildren(parentList);
                        }
                        parentList.add(catalog);
                        putPosition(i, catalogItems.size() - 1, parentList.size() - 1);
                    }
                }
            }
            if (DebugSwitch.DEBUG) {
                Logger.debug("CatalogView", "composeCatalogInfo end ======== ");
            }
        }
    }

    /**
     * Keys are built as "group,child", the same format onCatalogItemClick builds for its lookup.
     */
    private void putPosition(int position, int firstPosition, int subPosition) {
        String str = firstPosition + "," + subPosition;
        groupPositionMap.put(position, str);
        positionGroupMap.put(str, position);
    }

    /**
     * Gives the adapter the current items. With highlighting off, every group is expanded and
     * nothing is highlighted or scrolled. Otherwise the provider's current flat index is split
     * into parent and child. For example, index 2 with the key "0,1" gives parent 0 and child 1; a
     * missing or unparsable key keeps parent = index and child = -1.
     */
    private void restoreSelection() {
        if (adapter != null) {
            adapter.setCatalog(catalogItems);
            if (!selectedCurrentItem) {
                int groupCount = adapter.getGroupCount();
                for(int i = 0; i < groupCount; i++) {
                    listView.expandGroup(i);//展开所有的分组
                }
            } else {
                if (catalogProvider != null) {
                    int index = catalogProvider.getCurrentIndex();
                    int parentPosition = index;
                    int childPosition = -1;
                    if (!isPlainFormat) {
                        if (groupPositionMap != null && !groupPositionMap.isEmpty()) {
                            String str = groupPositionMap.get(index);
                            if (!TextUtils.isEmpty(str)) {
                                int sIndex = str.indexOf(",");
                                if (sIndex >= 0) {
                                    String pStr = str.substring(0, sIndex);
                                    String cStr = str.substring(sIndex + 1);
                                    try {
                                        parentPosition = Integer.valueOf(pStr);
                                        childPosition = Integer.valueOf(cStr);
                                    } catch (Exception ignore) {}
                                }
                            }
                        }
                        applyExpandMode(parentPosition);
                    }
                    adapter.setHighlight(parentPosition, childPosition);
                    if (needScrollToCurrent) {
                        // In mode 0 every group is open, so the flat index is used as the row. In
                        // mode 1 only the selected group is open, so the row is parent + child +
                        // 1: for parent 3, child 2, the groups fill rows 0–3 and the child falls
                        // on row 6. A group (child -1) lands on row parent.
                        if (expandMode == 0) {
                            listView.setSelection(index);
                        } else {
                            listView.setSelection(parentPosition + childPosition + 1);
                        }
                        needScrollToCurrent = false; //主动设置后重置为false
                    }
                }
            }
        }
    }

    /**
     * Mode 1 collapses every group except the selected one, then expands that one.
     */
    private void applyExpandMode(int selectedPosition) {
        if (!isPlainFormat) {
            int groupCount = adapter.getGroupCount();
            if (expandMode == 0) {
                for (int i = 0; i < groupCount; i++) {
                    listView.expandGroup(i);//全部展开
                }
            } else {
                for (int i = 0; i < groupCount; i++) {
                    if (i == selectedPosition) {
                        continue;
                    }
                    listView.collapseGroup(i);
                }
                // Guards the case where the current index had no key, so parentPosition may be a
                // flat index past the last group.
                if (selectedPosition < groupCount) {
                    listView.expandGroup(selectedPosition);
                }
            }
        }
    }

    private void updateExpandIcon() {
        // The toggle icon appears only for structured books that have nested items and at least
        // two groups.
        boolean showExpandIcon = !isPlainFormat && hasNestedItems && catalogItems != null && catalogItems.size() >= 2;
        if (showExpandIcon) {
            expandIcon.setVisibility(View.VISIBLE);
            // Takes the page style if applyTheme has not stored a theme yet.
            if (theme == null) {
                theme = ReaderSettings.getInstance(mContext).getPageStyle();
            }
            // For modes other than 0 and 1, resId stays 0 and the current icon image is left as
            // is.
            int resId = 0;
            if (expandMode == 0) {
                resId = theme.getPageWidth();
            } else if (1 == expandMode) {
                resId = theme.getPageHeight();
            }
            if (resId != 0) {
                expandIcon.setImageResource(resId);
            }
        } else {
            expandIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reader_catalog_exception_button) { //重新加载
            if (catalogListener != null) {
                catalogListener.onRetry();
            }
        } else if (id == R.id.reader_catalog_download_button) { //下载
            handleDownloadClick();
        } else if (id == R.id.reader_catalog_expand_iv) { //切换展开状态
            toggleExpandMode();
        }
    }

    /**
     * The click is logged with the mode before the flip. The flip is then shown through
     * loadCatalog, which returns early while the view is hidden, and saved for this book even in
     * that case.
     */
    private void toggleExpandMode() {
        if (!isPlainFormat) {
            recordExpandClick();

            if (expandMode == 0) {
                expandMode = 1;
            } else {
                expandMode = 0;
            }
            needScrollToCurrent = true; //切换后居中当前选项
            loadCatalog(); //重新加载
            /*保存设置*/
            CatalogExpandStore.saveExpandMode(mContext, bookId, expandMode);
        }
    }

    private void recordExpandClick() {
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("btn_st", String.valueOf(expandMode));
        // The event codes are passed through as given, with the old mode in btn_st.
        Statistics.trackClickWithParams("382", "30", ext);
    }

    private void handleDownloadClick() {
        if (downloadInfo != null && catalogListener != null) {
            catalogListener.onDownloadClick(downloadInfo);
        }
    }

    /**
     * Views are recoloured only when there is no theme yet or the theme id differs. Calls with an
     * unchanged style therefore skip all resource lookups.
     */
    private void applyTheme() {
        ReaderStyle newTheme = null;
        //恢复默认主题
        if (defaultTheme) {
            newTheme = ReaderStyle.getDefaultStyle();
        } else { //阅读器主题
            newTheme = ReaderSettings.getInstance(mContext).getPageStyle();
        }
        if (newTheme != null) {
            // Only a missing theme or a different style id causes the views to be recoloured.
            if (theme == null || theme.getId() != newTheme.getId()) {
                theme = newTheme;
                listView.setBackgroundColor(resources.getColor(theme.getFooterSize()));
                titleLayout.setBackgroundColor(resources.getColor(theme.getFooterColor()));
                titleText.setTextColor(resources.getColor(theme.getHeaderSize()));
                listView.setSelector(theme.getIndent());
                /*异常布局*/
                exceptionLayout.setBackgroundColor(resources.getColor(theme.getFooterSize()));
                exceptionButton.setBackgroundResource(theme.getLetterSpacing());
                exceptionButton.setTextColor(resources.getColor(theme.getHeaderColor()));
                exceptionText.setTextColor(resources.getColor(theme.getShadowColor()));
                /*下载布局*/
                downloadButton.setBackgroundResource(theme.getLetterSpacing());
                downloadButton.setTextColor(resources.getColor(theme.getHeaderColor()));
                belowLayout.setBackgroundColor(resources.getColor(theme.getFooterSize()));
            }
        }
    }

    @Override
    public void onResume() {
        loadCatalog();
    }

    @Override
    public void onPause() {

    }

    @Override
    public View createView(Context context) {
        return this;
    }

    /**
     * 设置阅读器主题变更
     */
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void setDownloadButton(CatalogViewDownloadInfo downloadInfo) {
        // Null info is ignored; otherwise it is posted so applyDownloadInfo runs on the main
        // looper.
        if (downloadInfo != null) {
            Message message = new Message();
            message.what = DOWNLOAD_MESSAGE;
            message.obj = downloadInfo;
            handler.sendMessage(message);
        }
    }

    /**
     * The info is stored first. State 6 hides the bar. State 0 sets the label from buttonType 1 or
     * 2 and leaves it unchanged for other types. Any other state is handled by updateDownloadInfo.
     */
    final void applyDownloadInfo(CatalogViewDownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            this.downloadInfo = downloadInfo;
            int uiState = downloadInfo.uiState;
            if (6 == uiState) {
                belowLayout.setVisibility(View.GONE);
            } else {
                belowLayout.setVisibility(View.VISIBLE);
                if (uiState == 0) {
                    int buttonType = downloadInfo.buttonType;
                    if (1 == buttonType) { //免费
                        downloadButton.setText(mContext.getResources().getString(R.string.reader_catalogview_book));
                    } else if (2 == buttonType) { //付费
                        downloadButton.setText(mContext.getResources().getString(R.string.reader_catalogview_paid));
                    }
                } else {
                    updateDownloadInfo(downloadInfo);
                }
            }
        }
    }

    @Override
    public void updateDownloadInfo(CatalogViewDownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            int uiState = downloadInfo.uiState;
            // In state 6 the bar is hidden and this info is not stored, so a later click still
            // uses the previous info.
            if (6 == uiState) {
                belowLayout.setVisibility(View.GONE);
            } else {
                belowLayout.setVisibility(View.VISIBLE);
                this.downloadInfo = downloadInfo;
                downloadButton.setText(downloadInfo.buttonText);
                boolean canClick = downloadInfo.canClick;
                downloadButton.setClickable(canClick);

                // The button is enabled exactly when the disable field is false.
                boolean disable = !downloadInfo.disable;
                downloadButton.setEnabled(disable);
            }
        }
    }

    /**
     * Only stores the mode; it takes effect on the next load or restoreSelection.
     */
    public void setCatalogExpandStatus(int expandMode) {
        this.expandMode = expandMode;
    }

    public void setTitleRegionVisibility(boolean visibility) {
        titleLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setDownloadRegionVisibility(boolean visibility) {
        belowLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes isDownloaded as false, so an empty list shows the empty or error state, never
     * loading.
     */
    public void setCatalogItems(List<ChapterItem> catalogs, boolean isTxt) {
        this.isPlainFormat = isTxt;
        showCatalog(catalogs, false);
    }

    /**
     * Also forwards the setting to the adapter, so its row views use the same rule.
     */
    public void setSelectedCurrentItem(boolean selectedCurrentItem) {
        this.selectedCurrentItem = selectedCurrentItem;
        if (adapter != null) {
            adapter.setSelectedCurrentItem(selectedCurrentItem);
        }
    }

    /**
     * 设置是否使用阅读器默认主题
     */
    public void setDefaultTheme(boolean defaultTheme) {
        // The adapter is updated before applyTheme, which recolours only when the chosen style's
        // id differs.
        this.defaultTheme = defaultTheme;
        if (adapter != null) {
            adapter.setNeedDefaultTheme(defaultTheme);
        }
        applyTheme();
    }

    public void setNetBook(boolean netBook) {
        isNetBook = netBook;
    }

    public void setCatalogListener(CatalogViewListener catalogListener) {
        this.catalogListener = catalogListener;
    }
}
