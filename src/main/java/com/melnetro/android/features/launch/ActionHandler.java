package com.melnetro.android.features.launch;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行为执行
 */
public interface ActionHandler {

    /**
     * 获得需要执行的 Action
     *
     * @return Action
     */
    String getAction();

    /**
     * 填充参数数据
     *
     * @param jsonObject 参数容器
     * @throws JSONException
     */
    void fillParams(Context context, JSONObject jsonObject) throws JSONException;

    /**
     * 处理 Action 对应返回的数据
     */
    void handleAction(String action, JSONObject jsonObject);
}
