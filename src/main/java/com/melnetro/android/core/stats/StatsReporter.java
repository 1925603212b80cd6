/*
 * Sends two reader click events through Statistics with fixed event codes, putting the menu id or
 * the background style id into the map as a string.
 */
package com.melnetro.android.core.stats;

import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.reader.model.ReaderStyle;

import java.util.HashMap;
import java.util.Map;

public class StatsReporter {
    public static void reportMenuClick(int menuId) {
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("menuId", String.valueOf(menuId));
        Statistics.trackClickWithParams("382", "10", paramMap);
    }

    public static void reportBackground(ReaderStyle style) {
        // A null style sends nothing.
        if (style != null){
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("bg", String.valueOf(style.getId()));
            Statistics.trackClickWithParams("382", "18", paramMap);
        }
    }


}
