/*
 * Plain bean for one recharge method, filled field by field by RechargeModeParser from one modes
 * entry.
 */
package com.melnetro.android.core.recharge.data.model;

/**
 * 充值方式：modeId/modeType "1" 支付宝，"4" 微信支付
 */
public class RechargeModeItem {

    private String modeId;
    /**
     * The parser falls back to modeId when the entry has no modeType, so the two are equal unless
     * both are sent.
     */
    private String modeType;
    private String modeName;
    private String prompt;

    public String getModeId() {
        return modeId;
    }

    public void setModeId(String modeId) {
        this.modeId = modeId;
    }

    public String getModeType() {
        return modeType;
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
