/*
 * Decides whether a URL belongs to the white-listed domains, and appends the common request
 * parameters to URLs. The constructor reads the domain set from ApiHelper once and compiles it
 * into one regex, so an existing instance does not see later changes to that set. isTrustedUrl
 * tests the URL's host against that regex, and appendCommonParamsIfTrusted appends parameters only
 * when that test passes.
 */
package com.melnetro.android.core.browser.js;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.api.ApiHelper;
import com.melnetro.android.core.network.model.ParamsManager;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlChecker {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    private Pattern pattern;
    private boolean trustFileProtocol = false;

    public UrlChecker() {
        Set<String> set = ApiHelper.getInstance().getWhiteDomains();
        pattern = buildPattern(set);
    }

    public void setTrustFileProtocol(boolean value) {
        trustFileProtocol = value;
    }

    /**
     * Builds an optional-subdomain prefix plus one alternative per domain: for {.example.com,
     * test.org}, leading dots are stripped and dots escaped, giving
     * (.*\.)?((example\.com)|(test\.org)) once the trailing | is removed.
     */
    private Pattern buildPattern(Set<String> urls) {
        StringBuilder sb = new StringBuilder();
        sb.append("(.*\\.)?(");
        if (urls != null && !urls.isEmpty()) {
            for (String s : urls) {
                if (!TextUtils.isEmpty(s)) {
                    String domain = s;
                    while (domain.startsWith(".")) {
                        domain = domain.substring(1);
                    }
                    sb.append("(").append(domain.replace(".", "\\.")).append(")|");
                }
            }
            sb.deleteCharAt(sb.length() -1);
        }
        sb.append(")");
        if (DEBUG) {
            Logger.info("WebkitUrlDealer", sb.toString());
        }

        return Pattern.compile(sb.toString());
    }

    public boolean isTrustedUrl(String url) {
        boolean ret = false;
        URL u;
        if (!TextUtils.isEmpty(url)) {
            try {
                u = new URL(url.trim());
                String protocol = u.getProtocol();
                // file URLs pass only after setTrustFileProtocol(true); protocols other than file,
                // http and https give false, as do malformed URLs.
                if (trustFileProtocol && TextUtils.equals(protocol, "file")) {
                    ret = true;
                } else if (TextUtils.equals(protocol, "http") || TextUtils.equals(protocol, "https")) {
                    String host = u.getHost();
                    // matches() requires the whole host to fit, so a.example.com passes while
                    // badexample.com fails, because the prefix must end in a dot.
                    ret = pattern.matcher(host).matches();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public String appendCommonParams(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = UrlUtils.appendParams(url, ParamsManager.getInstance().buildParams(true));
        }
        return url;
    }

    public String appendCommonParamsIfTrusted(String url) {
        if (isTrustedUrl(url)) {
            url = UrlUtils.appendParams(url, ParamsManager.getInstance().buildParams(true));
        }
        return url;
    }
}
