/*
 * Fetches one page of authors for a category and parses the JSON reply into a WmCategoryResult.
 * fetchWmList builds paging parameters from the category's current list, signs them, posts them
 * and hands the body to parseWmList. Signing or request failures surface as exceptions, while
 * malformed JSON yields null.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.subscribe.category.WmCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WmListFetcher {

	public static WmCategoryResult fetchWmList(WmCategory paramWmCategory)
			throws Exception {

		String cateId = paramWmCategory.getId();
		List localList = paramWmCategory.getWmList();
		// Paging cursor: the id of the last author the category already holds, or "0" when it
		// holds none.
		String lastId = "0";
		if ((localList != null) && (!localList.isEmpty())) {
			lastId = ((WmInfo) localList.get(localList.size() - 1)).getWmId();
		}
		String requestUrl = ApiUrls.getWmListUrl();
		HashMap requestParams = new HashMap<String, String>();
		requestParams.put("cateId", cateId);
		requestParams.put("lastId", lastId);
		requestParams.put("pageCount", "10");
		long timesTamp = HttpHelper.getTimestamp();
		requestParams.put("timestamp", String.valueOf(timesTamp));
		// The parameter set is complete before this call, which turns it into the map that is
		// actually posted.
		HashMap<String, String> signParams = HttpRequestUtils.getRequestParams(requestParams,
				SignKeys.getSignKey(10));
		if (signParams == null) {
			throw new Exception("request params is null");
		}
		StringResponseInfo stringInfo = StringLoader.loadPostInfo(requestUrl,
				signParams);
		// A missing response and one not marked dealt both become exceptions, which WmLoadTask
		// catches and turns into a null result.
		if (stringInfo == null || !stringInfo.isDealt()) {
			throw new Exception("request is not success");
		}
		String result = stringInfo.getData();
		return parseWmList(cateId, result);
	}

	private static WmCategoryResult parseWmList(String cateId, String requestStr) {
		WmCategoryResult wmCategoryResult = null;
		try {
			wmCategoryResult = new WmCategoryResult();
			wmCategoryResult.setCategoryName(cateId);
			// Any JSONException, including an unparsable body, makes the whole result null; the
			// category-name field receives the category id.
			JSONObject param = new JSONObject(requestStr);
			JSONArray wmList = param.optJSONArray("wmList");
			// Without a wmList array the result's list is left unset; entries that WmInfo.parse
			// returns as null are dropped.
			if (wmList != null) {
				int listSize = wmList.length();
				List subList = new ArrayList();
				if (listSize > 0) {
					for (int i = 0; i < listSize; i++) {
						WmInfo wmInfo = WmInfo.parse(wmList.optJSONObject(i));
						if (wmInfo != null) {
							subList.add(wmInfo);
						}
					}
				}
				wmCategoryResult.setWmList(subList);
			}
			// A non-zero hasMore sets the loaded flag, which applyResult copies into the
			// category's enabled state and so into whether scrolling loads more.
			int isLoaded = param.optInt("hasMore", 0);
			wmCategoryResult.setLoaded(isLoaded != 0);
		} catch (JSONException e) {
			e.printStackTrace();
			wmCategoryResult = null;
		}
		return wmCategoryResult;

	}

}
