/*
 * Keeps the notice list, backed by a JSON file in private storage. parseNotices reads both the
 * "normal" and "dialog" arrays into one pending list, dialogNotices, with the volatile updating
 * flag set while it runs. getNotices moves the pending list into normalNotices only while no parse
 * is in progress. The constructor loads the saved file, so the first getNotices can return notices
 * from the previous run. NoticeDataHandler saves and parses fresh server data.
 */
package com.melnetro.android.features.notice;

import android.text.TextUtils;

import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告管理类。
 * <p>负责保存和解析公告数据等。</p>
 */
public class NoticeManager {
    /**
     * Created lazily by getInstance; release drops it, so the next getInstance rebuilds it and
     * rereads the file.
     */
    private static NoticeManager instance;
    /**
     * The list returned to callers. Nothing here clears it, so each merge appends to its current
     * contents.
     */
    private List<NoticeItem> normalNotices;
    /**
     * Notices parsed but not yet merged; null when nothing is pending.
     */
    private List<NoticeItem> dialogNotices;

    /**
     * Set while parseNotices fills the pending list, so getNotices does not merge a list that is
     * still being filled.
     */
    private volatile boolean updating;

    public static synchronized NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public static void release() {
        instance = null;
    }

    private NoticeManager() {
        normalNotices = new ArrayList<>();
        dialogNotices = null;
        updating = false;

        loadFromFile();
    }

    /**
     * 保存公告数据。
     *
     * @param noticeData 原始的公告数据。
     */
    void saveToFile(String noticeData) {
        noticeData = StringUtils.valueOrDefault(noticeData, "");
        FileUtils.saveString(MelneTroApplication.getAppContext(), "melnetro_notice_data.json", noticeData);
    }

    /**
     * 从磁盘加载数据。
     */
    void loadFromFile() {
        String noticeJsonString = FileUtils.readPrivateFileAsString(
                MelneTroApplication.getAppContext(), "melnetro_notice_data.json");
        // A missing or empty file leaves no pending notices. Malformed JSON is printed and
        // ignored.
        if (!TextUtils.isEmpty(noticeJsonString)) {
            try {
                parseNotices(new JSONObject(noticeJsonString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取所有公告，新解析出的公告在非更新状态时合并进来。
     *
     * @return 所有公告。
     */
    public List<NoticeItem> getNotices() {
        // For example, after parsing 3 notices, the first call here appends those 3 and clears the
        // pending list, so a second call adds nothing.
        if (!updating && dialogNotices != null) {
            normalNotices.addAll(dialogNotices);
            dialogNotices = null;
        }

        return normalNotices;
    }

    public void parseNotices(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONArray noticesList = data.optJSONArray("normal");
        JSONArray dialogNoticeList = data.optJSONArray("dialog");

        updating = true;

        // Clearing first means each parse replaces any earlier notices that are still pending,
        // rather than adding to them.
        ensureDialogList().clear();
        parseNoticeArray(noticesList);
        // Dialog-array notices go into the same pending list as normal ones, so both end up in
        // normalNotices.
        parseNoticeArray(dialogNoticeList);
        updating = false;
    }

    private void parseNoticeArray(JSONArray noticesArray) {
        if (noticesArray == null) {
            return;
        }

        int length = noticesArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = noticesArray.optJSONObject(i);
            NoticeItem notice = parseNotice(item);
            if (notice != null) {
                // The list is non-null here because parseNotices calls ensureDialogList before
                // this method.
                dialogNotices.add(notice);
            }
        }
    }

    private List<NoticeItem> ensureDialogList() {
        if (dialogNotices == null) {
            dialogNotices = new ArrayList<>();
        }

        return dialogNotices;
    }

    /**
     * Missing keys read as empty strings through optString. A missing type becomes -1, a missing
     * popNum becomes 0, and a missing position becomes -1, which matches every position.
     */
    private NoticeItem parseNotice(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }

        String id = jsonObj.optString("id");
        String typeStr = jsonObj.optString("type");
        String title = jsonObj.optString("title");
        String content = jsonObj.optString("content");
        String buttonTitle = jsonObj.optString("btnTitle");
        String popNumStr = jsonObj.optString("popNum");
        String imageUrl = jsonObj.optString("imgUrl");
        String startTime = jsonObj.optString("startTime");
        String endTime = jsonObj.optString("endTime");
        String positionStr = jsonObj.optString("position");
        String jumpUrl = jsonObj.optString("jumpUrl");

        NoticeItem notice = new NoticeItem();
        notice.id = id;
        notice.type = parseInt(typeStr, -1);
        notice.title = title;
        notice.content = content;
        notice.buttonTitle = buttonTitle;
        notice.popNum = parseInt(popNumStr, 0);
        notice.imageUrl = imageUrl;
        notice.startTime = startTime;
        notice.endTime = endTime;
        notice.jumpUrl = jumpUrl;
        notice.position = NoticeItem.parsePosition(positionStr);

        return notice;
    }

    private int parseInt(String integer, int defaultVal) {
        return StringUtils.parseInt(integer, defaultVal);
    }
}
