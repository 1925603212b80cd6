package com.melnetro.android.reader.api;

import com.melnetro.android.reader.ReaderDirection;
import com.melnetro.android.reader.model.DownloadInfo;
import com.melnetro.android.reader.view.CancelType;

import java.util.List;

/**
 * Callbacks for page turns, cancelled turns and updated page lists, plus a destroy hook.
 */
public interface PageTurnListener {

    /**
     * 翻页
     * @param direction 翻页方向
     * @param immediately 是否立即翻页
     */
	void onTurnPage(ReaderDirection direction, boolean immediately);

    /**
     * 取消翻页
     * @param type 取消翻页类型
     */
	void onCancelTurn(CancelType type);

    /**
     * 更新页面
     * @param infos 页面信息列表
     */
	void onPagesUpdated(List<DownloadInfo> infos);

    void onDestroy();

}
