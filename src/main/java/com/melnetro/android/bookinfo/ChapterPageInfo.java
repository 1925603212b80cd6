/*
 * Adds three slots of page number, page state and page score to ChapterDownloadInfo, plus a
 * message string. The slots use the inherited 0, 1 and 2 indexes, so they share numbering with the
 * parent's chapter slots.
 */
package com.melnetro.android.bookinfo;

/**
 * 关于电子书分页信息
 */
public class ChapterPageInfo extends ChapterDownloadInfo{
    /**
     * Fixed at three entries per instance; unread slots stay 0.
     */
    private int[] pageNos = new int[3];
    private int[] pageStates = new int[3];
    private float[] pageScores = new float[3];

    private  String msg;
    public void setPageNo1(int pageNo ) {
        pageNos[indexOne] = pageNo;
    }

    public void setPageNo0(int pageNo ) {
        pageNos[indexZero] = pageNo;
    }

    public void setPageNo2(int pageNo ) {
        pageNos[indexTwo] = pageNo;
    }

    public int getPageNo1() {
        return pageNos[indexOne];
    }

    public int getPageNo0() {
        return pageNos[indexZero];
    }

    public int getPageNo2() {
        return pageNos[indexTwo];
    }

    public void setPageState1(int page) {
        pageStates[indexOne] = page;
    }

    public void setPageState0(int page) {
        pageStates[indexZero] = page;
    }

    public void setPageState2(int page) {
        pageStates[indexTwo] = page;
    }

    /**
     * The only state getter. States 0 and 2 can be set, but this class gives no way to read them
     * back.
     */
    public int getPageState1() {
        return pageStates[indexOne];
    }

    /**
     * Takes a float score despite the parameter name page.
     */
    public  void setPageScore1(float page) {
        pageScores[indexOne] = page;
    }

    public  void setPageScore0(float page) {
        pageScores[indexZero] = page;
    }

    public  void setPageScore2(float page) {
        pageScores[indexTwo] = page;
    }


    public float getPageScore1() {
        return pageScores[indexOne];
    }

    public float getPageScore0() {
        return pageScores[indexZero];
    }

    public float getPageScore2() {
        return pageScores[indexTwo];
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
