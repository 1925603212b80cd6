package com.melnetro.android.reader.api;

import android.app.Activity;

import com.athena.android.sdk.DataObject;
import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.business.task.ChapterRequest;
import com.melnetro.android.reader.business.view.SettingCallback;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.reader.model.DownloadInfo;
import com.melnetro.android.reader.model.PageInfo;
import com.melnetro.android.reader.model.PendingState;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.reader.view.CancelType;

import java.util.List;

/**
 * Control surface of the reader view. Its lifecycle calls mirror the activity's. Rendering is
 * paused and resumed through its own pair of calls, separate from onPause and onResume. Progress
 * is a float that progressToPage, progressToText and progressToIndex map to a page number, display
 * text and catalog index. turnPage and startTurn both take a direction plus an immediate flag.
 * Listeners, book data, catalogs and settings callbacks are supplied through setters rather than
 * the constructor. Page lists come back through getPagesInRange and getPageList. hasPages reports
 * whether any cached page exists.
 */
public interface ReaderController {

    /**
     * 创建
     */
    void onCreate();

    /**
     * 暂停
     */
    void onPause();

    /**
     * 恢复
     */
    void onResume();

    /**
     * 销毁
     */
    void onDestroy();

    /**
     * 显示提示信息
     * @param message 提示信息
     * @param delay 延迟时间
     */
    void showHint(String message, int delay);

    /**
     * 暂停渲染
     */
    void pauseRender();

    /**
     * 恢复渲染
     */
    void resumeRender();

    /**
     * 结束Activity
     */
    void finishActivity();

    /**
     * 获取当前的Activity
     * @return 当前的Activity
     */
    Activity getCurrentActivity();

    /**
     * 显示菜单
     */
    void showMenu();

    /**
     * 隐藏菜单
     */
    void hideMenu();

    /**
     * 是否加载完毕
     * @return true表示加载完毕
     */
    boolean isLoaded();

    /**
     * 刷新页面
     */
    void refreshPages();

    /**
     * 保存阅读进度
     */
    void saveProgress();

    /**
     * 设置是否显示卷曲翻页
     * @param enabled 是否显示卷曲翻页
     */
    void setCurlEnabled(boolean enabled);

    /**
     * 设置是否显示透明滑动翻页
     * @param enabled 是否显示透明滑动翻页
     */
    void setTextureEnabled(boolean enabled);

    /**
     * 获取章节信息
     * @return 章节信息
     */
    BookModel getCurrentChapter();

    /**
     * 获取当前阅读器位置
     * @return 当前阅读器位置信息
     */
    PageInfo getReaderPosition();

    /**
     * 获取进度
     * @return 进度
     */
    float getProgress();

    /**
     * 获取书签信息
     * @return 书签信息
     */
    DataObject.AthBookmark getBookmark();

    /**
     * 清除当前阅读位所有选择内容
     */
    void clearSelection();

    /**
     * 菜单是否正在显示
     * @return true表示菜单正在显示
     */
    boolean isMenuShowing();

    /**
     * 是否正在加载当前阅读页
     * @return true表示正在加载
     */
    boolean isLoading();

    /**
     * 根据进度在目录中找到对应的页码
     * @param progress 进度
     * @return 页码
     */
    int progressToPage(float progress);

    /**
     * 根据进度获取进度文本显示
     * @param progress 进度
     * @return 进度文本显示
     */
    String progressToText(float progress);

    /**
     * 根据进度获取对应的目录索引
     * @param progress 进度
     * @return 目录索引
     */
    int progressToIndex(float progress);

    /**
     * 设置阅读器监听器
     * @param listener 阅读器监听器
     */
    void setReaderListener(ReaderListener listener);

    /**
     * 设置翻页监听器
     * @param listener 翻页监听器
     */
    void setPageTurnListener(PageTurnListener listener);

    /**
     * 添加书籍数据
     * @param state 书籍数据准备状态
     */
    void setBookData(PendingState state);

    /**
     * 获取指定范围内的页面列表
     * @param from 开始位置
     * @param to 结束位置
     * @return 指定范围内的页面列表
     */
    List<DownloadInfo> getPagesInRange(int from, int to);

    /**
     * 添加目录数据
     * @param chapters 目录数据列表
     */
    void setCatalogs(List<ChapterItem> chapters);

    /**
     * 设置工具栏封面文本
     * @param bookName   书籍名称
     * @param catalogName 目录名称
     */
    void setPageText(String bookName, String catalogName);

    /**
     * 打开章节
     * @param activity 当前阅读器的Activity
     * @param page     需要打开的页码
     */
    void openChapter(Activity activity, int page);

    /**
     * 取消翻页
     * @param type 取消的类型
     */
    void cancelTurn(CancelType type);

    /**
     * 翻页
     * @param direction 翻页方向
     * @param immediate 是否立即翻页
     */
    void turnPage(ReaderDirection direction, boolean immediate);

    /**
     * 根据书籍参数打开书籍
     * @param request 书籍参数
     */
    void openBook(ChapterRequest request);

    /**
     * 添加页面数据
     * @param pageInfo 页面数据
     */
    void addPageData(DownloadInfo pageInfo);

    /**
     * 设置页面样式
     * @param pageStyle 页面样式
     */
    void setPageStyle(ReaderStyle pageStyle);

    /**
     * 开始翻页
     * @param direction 翻页方向
     * @param immediate 是否立即翻页
     */
    void startTurn(ReaderDirection direction, boolean immediate);

    /**
     * 删除页面数据
     * @param pageInfo 页面数据
     */
    void removePage(DownloadInfo pageInfo);

    /**
     * 设置章节信息
     * @param book 章节信息
     */
    void setChapter(BookModel book);

    /**
     * 设置页码
     * @param page 页码
     */
    void setPageIndex(int page);

    /**
     * 设置章节索引
     * @param position 章节索引
     */
    void setChapterIndex(int position);

    /**
     * 设置亮度等级
     * @param level 亮度等级
     */
    void setBrightnessLevel(int level);

    /**
     * 设置滚动偏移
     * @param offset 滚动偏移
     */
    void setScrollOffset(int offset);

    /**
     * 仅刷新时未取得书籍内容：显示书籍信息失败页
     */
    void onReloadFailed();

    /**
     * @return {@code true}:页面正在翻动<br>
     * {@code false}:页面没有进行翻页
     */
    boolean isPageTurning();

    /**
     * @return 页数
     */
    int getPageCount();

    /**
     * @return {@code true}:存在缓存页<br>
     * {@code false}:没有缓存页
     */
    boolean hasPages();

    /**
     * 获取缓存页列表
     * @return 缓存页列表
     */
    List<ChapterItem> getPageList();

    /**
     * 设置设置项回调
     * @param settings 设置项回调
     */
    void setSettingService(SettingCallback settings);

}
