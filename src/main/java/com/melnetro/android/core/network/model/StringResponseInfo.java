package com.melnetro.android.core.network.model;

import com.melnetro.android.core.network.JsonResponse;
import com.melnetro.android.core.network.StatusCodes;

/**
 * 字符串数据型Http Response数据
 *
 */
public class StringResponseInfo extends StreamResponseInfo {
    /**
     * 响应返回码
     */
    private String mCode;
    /**
     * 响应消息内容
     */
    private String mMessage;
    /**
     * 业务数据明文
     */
    private String data;
    /**
     * 原始响应数据
     */
    private String rawData;
    /**
     * 是否被处理过
     */
    private boolean dealt2;

    /**
     * 获取是否被处理过
     *
     * @return 是否被处理过
     */
    public boolean isDealt2() {
        return dealt2;
    }

    /**
     * 设置是否被处理过
     *
     * @param dealt2 true:已处理； false未处理
     */
    public void setDealt2(boolean dealt2) {
        // StringLoader sets this when the framework already handled the response.
        this.dealt2 = dealt2;
    }

    /**
     * 获取响应返回码
     *
     * @return 响应返回码
     */
    public String getCode() {
        return mCode;
    }

    /**
     * 设置响应返回码
     *
     * @param mCode 返回码
     */
    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    /**
     * 获取响应消息内容
     *
     * @return 响应消息内容
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * 设置响应消息内容
     *
     * @param mMessage 响应消息内容
     */
    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    /**
     * 获取数据
     *
     * @return 业务数据
     */
    public String getData() {
        return data;
    }

    /**
     * 获取原始数据
     *
     * @return 原始数据
     */
    public String getRawData() {
        return rawData;
    }

    @Override
    public String toString() {
        return "StringHttpResponseInfo{" +
                "mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                ", mData='" + data + '\'' +
                ", mRawData='" + rawData + '\'' +
                '}';
    }

    /**
     * 是否请求成功
     *
     * @return true:成功，false:失败
     */
    public boolean isSuccess() {
        // Success means the status field equals "200"; a null or missing code counts as failure.
        return StatusCodes.isCode200(mCode);
    }

    /**
     * @return true:当前返回结果码code是1，false:失败
     */
    public boolean isCode1() {
        return StatusCodes.isCode1(mCode);
    }

    /**
     * 解析Json Response信息
     *
     * @param json 解析过的响应
     */
    public void parse(JsonResponse json) {
        // Copies every field from the parsed response, including data decrypted when required.
        mCode = json.getCode();
        data = json.getDataString();
        mMessage = json.getMessage();
        rawData = json.getRawData();
        // Sets the inherited dealt flag, not dealt2; dealt2 marks responses rejected as already
        // handled.
        setDealt(true);
    }
}
