package com.bravadex.android.network.body;

import com.bravadex.android.network.RequestBodyBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Request body built from a parameter map.
 */
public class MapRequest extends RequestBodyBuilder<Map<String, String>> {

    /**
     * params map
     */
    private Map<String, String> params2;

    /**
     * constructor
     * 
     * @param params
     *            params map
     */
    public MapRequest(Map<String, String> params) {
        // The one-argument form always passes false for the fast flag.
        this(params, false);
    }

    /**
     * constructor
     * 
     * @param params
     *            params map
     * @param fast
     *            flag passed through to setParams
     */
    public MapRequest(Map<String, String> params, boolean fast) {
        // A null map is replaced with an empty one, so getParams never returns null.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        this.params2 = params;
        // The stored map and the map given to setParams are the same instance.
        this.setParams(params, fast);
    }

    /**
     * get param map
     * 
     * @return map params
     */
    public Map<String, String> getParams() {
        return params2;
    }

}
