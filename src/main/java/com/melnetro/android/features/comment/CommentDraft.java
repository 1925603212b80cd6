/*
 * Holds one comment draft and converts it to and from a JSON string with the keys bookId, comment
 * and score. buildDraftKey forms the storage key; for example, user "u1" and book "b9" give
 * "u1_b9".
 */
package com.melnetro.android.features.comment;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDraft {
    private String bookId;
    private String comment;
    private int score = 0;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public static String buildDraftKey(String userId, String bookId) {
        return userId + "_" + bookId;
    }

    public String toJson() {
        JSONObject json = new JSONObject();

        // A JSONException is only printed, and the JSON built so far is still returned.
        try {
            json.put("bookId", bookId);
            json.put("comment", comment);
            json.put("score", score);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public static CommentDraft fromJson(String json) {
        // Empty input or unparsable JSON gives null. Missing keys give 0 for the score and "" for
        // the strings, as optInt and optString do.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                CommentDraft draft = new CommentDraft();
                draft.score = obj.optInt("score");
                draft.comment = obj.optString("comment");
                draft.bookId = obj.optString("bookId");

                return draft;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
