/*
 * Public contract for reading the statistics configuration, queueing a record, requesting an
 * upload and registering named parameter maps.
 */
package com.melnetro.android.core.a.b;

import com.melnetro.android.core.a.b.model.StatRecord;

import java.util.Map;

public interface LogSenderApi {

    /**
     * 获取统计配置。
     *
     * @return 配置
     */
    StatisticsConfig getConfig();

    /**
     * 添加统计上报模型。
     *
     * @param statRecord 上传记录
     */
    void addLog(StatRecord statRecord);

    /**
     * 触发上传动作。
     */
    void triggerUpload();

    void addParams(String name, Map<String, String> params);
}
