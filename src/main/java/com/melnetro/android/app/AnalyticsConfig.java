/*
 * Supplies the statistics layer's configuration by delegating to CommonParams and ApiUrls; the
 * application reference is stored but not read by any method here.
 */
package com.melnetro.android.app;

import java.util.Map;

import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.a.b.StatisticsConfig;
import com.melnetro.android.core.stats.CommonParams;

class AnalyticsConfig implements StatisticsConfig {
    final MelneTroApplication application;

    AnalyticsConfig(MelneTroApplication application) {
        this.application = application;
    }

    @Override
    public String getChannel() {
        return CommonParams.bookDirPath;
    }

    @Override
    public long getSessionInterval() {
        // 300000 ms, that is 5 minutes (300000 / 60000).
        return 300000L;
    }

    @Override
    public void setBaseParams(Map<String, String> baseParams) {
        // Base and extra parameter maps are filled by the same CommonParams call; only the boolean
        // flag differs, true for base and false for extra.
        CommonParams.fillCommonParams(baseParams, true);
    }

    @Override
    public void setExtraParams(Map<String, String> extraParams) {
        CommonParams.fillCommonParams(extraParams, false);
    }

    @Override
    public String getUid() {
        return ApiUrls.getWaStatUrl();
    }
}
