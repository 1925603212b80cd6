/*
 * Base for reader tasks that carry a ChapterRequest and an optional ReaderCallback. A subclass
 * receives its fetcher through execute, may do work in onPrepare, and returns a ChapterPageInfo
 * from run. handleResult is shared: when StorageUtils.isPayResult accepts the download status, the
 * callback shows the result's message and finishes; otherwise nothing happens.
 */
package com.melnetro.android.reader.business.task;

import android.content.Context;

import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.reader.business.ReaderCallback;
import com.melnetro.android.reader.business.util.StorageUtils;

/**
 * Description: 任务基类，所有子类均从这个继承
 */
public abstract class BaseTask<T> {
	// 执行任务需要的参数信息
	protected ChapterRequest request;
	// 回调
	protected ReaderCallback callback;
	
	public BaseTask(ReaderCallback callback, ChapterRequest request) {
		this.callback = callback;
		this.request = request;
	}
	
	// 执行前的准备，默认不做任何事
	public void onPrepare() {}
	
	// 需要付费时提示消息并结束
	protected void handleResult(ChapterPageInfo result) {
		// result must not be null; both subclasses check for null before calling.
		if (StorageUtils.isPayResult(result.getDownloadStatus())) {
			if (callback != null) {
				callback.showMessage(result.getMsg());
				callback.finish();
			}
		}
	}
	
	// 执行任务
	public abstract ChapterPageInfo run(Context context);
	
	// 设置执行任务所需的对象
	public abstract void execute(T target);
}
