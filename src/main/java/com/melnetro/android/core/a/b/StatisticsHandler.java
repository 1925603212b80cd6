/*
 * Runs on the helper's background looper and copies message-0 payloads into the shared tracker
 * summary, when one is set; other message codes are ignored.
 */
package com.melnetro.android.core.a.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 将消息内容写入tracker对象中
 *
 */
final class StatisticsHandler extends Handler {

	StatisticsHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (StatisticsHelper.tracker != null) {
				StatisticsHelper.tracker.message = (String) msg.obj;
				// A positive arg1 marks the summary finished; otherwise it is marked unfinished
				// and stamped with the current time.
				if (msg.arg1 > 0) {
					StatisticsHelper.tracker.finished = true;
				} else {
					StatisticsHelper.tracker.finished = false;
					StatisticsHelper.tracker.duration = System.currentTimeMillis();
				}
			}
			break;
		default:
			break;
		}
	}

}
