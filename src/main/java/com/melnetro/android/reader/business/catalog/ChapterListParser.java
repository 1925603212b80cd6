/*
 * Turns a JSON chapter-list response into a CatalogResult whose chapters list is flat: each volume
 * entry is followed by its own chapters, with volumes marked by chapter index 0 and chapters by
 * index 1. Top-level counts and the two URL prefixes are read first, then the nested arrays are
 * walked in order. Empty input returns null, and any exception during parsing is printed and also
 * yields null rather than a partial result.
 */
package com.melnetro.android.reader.business.catalog;

import android.text.TextUtils;

import com.melnetro.android.bookinfo.ChapterDetail;
import com.melnetro.android.reader.business.CatalogResult;
import com.melnetro.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChapterListParser {
    public static CatalogResult parseChapterList(String userId, String bookId, String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        CatalogResult result = new CatalogResult();
        try {
            JSONObject jo = new JSONObject(response);
            // The opt getters return 0 or an empty string for missing keys instead of throwing, so
            // absent top-level fields leave zeros.
            int chapterNum = jo.optInt("chapterNum");
            long anyUpTime = jo.optLong("anyUpTime");
            int updateType = jo.optInt("updateType");
            result.bookId = bookId;
            result.currentChapterIndex = chapterNum;
            result.updateTime = anyUpTime;
            result.chapterCount = updateType;
            String freeContUrlPrefix = jo.optString("freeContUrlPrefix");
            String chargeContUrlPrefix = jo.optString("chargeContUrlPrefix");


            JSONArray ar = jo.optJSONArray("chapterList");
            // chapters stays null when chapterList is missing or empty, so callers get a result
            // with no list rather than an empty one.
            if (ar != null && ar.length() > 0) {
                int len = ar.length();
                List<ChapterDetail> chapters = new ArrayList<ChapterDetail>();
                result.chapters = chapters;
                for (int i = 0; i < len; i++) {
                    // getJSONObject throws if an element is not an object, which jumps to the
                    // catch and discards the whole result.
                    JSONObject volList = ar.getJSONObject(i);
                    String curVolId = volList.optString("volId");
                    String curVolName = volList.optString("volName");
                    int curVolOrder = volList.optInt("volOrder");

                    // 卷信息
                    ChapterDetail vol = new ChapterDetail();
                    vol.setBookId(bookId);
                    vol.setUserId(userId);
                    vol.setChapterId(curVolId);
                    vol.setChapterName(curVolName);
                    vol.setChapterVersion(curVolOrder);
                    // Index 0 marks a volume header and chapter entries use 1, so the two kinds
                    // can be told apart in the flat list.
                    vol.setChapterIndex(0);
                    chapters.add(vol);

                    JSONArray volArr = volList.optJSONArray("volList");
                    if (volArr != null) {
                        int volArrLen = volArr.length();
                        for (int j = 0; j < volArrLen; j++) {
                            JSONObject volJObj = volArr.getJSONObject(j);
                            String id = volJObj.optString("id");
                            String name = volJObj.optString("name");
                            int orderId = volJObj.optInt("orderId");
                            int zid = volJObj.optInt("zid");
                            // Encoded as 1 for free and 2 otherwise, including when isFreeRead is
                            // missing.
                            int isFreeRead = volJObj.optBoolean("isFreeRead") ? 1 : 2;
                            // A missing or unparsable price falls back to 0.0.
                            float finalPrice = StringUtils.parseFloat(volJObj.optString("finalPrice"), 0.0f);
                            int paid = volJObj.optBoolean("paid") ? 1 : 0;
                            String contUrlSuffix = volJObj.optString("contUrlSuffix");
                            // Example: isFreeRead true with free prefix P and suffix "/c1" gives P
                            // + "/c1"; otherwise the charge prefix is used. The URL is stored
                            // through setChapterMd5.
                            String contUrl = 1 == isFreeRead ? freeContUrlPrefix + contUrlSuffix : chargeContUrlPrefix + contUrlSuffix;

                            // 章节信息
                            ChapterDetail detail = new ChapterDetail();
                            detail.setBookId(bookId);
                            detail.setUserId(userId);
                            detail.setChapterId(id);
                            detail.setChapterName(name);
                            detail.setChapterVersion(orderId);
                            detail.setChapterFlag(zid);
                            detail.setWordCount(isFreeRead);
                            detail.setDiscount(finalPrice);
                            detail.setPaid(paid);
                            detail.setChapterMd5(contUrl);
                            detail.setChapterIndex(1);
                            chapters.add(detail);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
