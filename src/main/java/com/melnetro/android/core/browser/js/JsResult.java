package com.melnetro.android.core.browser.js;

/**
 * 旧版文章页使用的 Javascript 执行结果，与 JsResultBuilder 相同
 */
public class JsResult extends JsResultBuilder {

    public String build(boolean success) {
        return toResultString(success);
    }
}
