/*
 * BaseSettings store named prefs_notice_settings that holds the closed flags and pop counts for
 * notices.
 */
package com.melnetro.android.features.notice;

import com.melnetro.android.app.BaseSettings;

/**
 * Notice的文件配置
 */
public class NoticePrefs extends BaseSettings {
	public NoticePrefs() {
		super("prefs_notice_settings");
	}
}
