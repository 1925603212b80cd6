/*
 * Opens an author profile screen for one wmId. start() puts the id into an Intent, launches it
 * with a slide-in animation and logs a click event carrying the id. onCreate() reads the id back
 * and builds the AuthorProfileFeedState that renders the page.
 */
package com.melnetro.android.features.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.discovery.view.DuplicateActivityCleaner;

import java.util.HashMap;
import java.util.Map;

/**
 * 作者详情页面
 *
 */
public class AuthorProfileActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String wmId = getIntent().getStringExtra("wmId");

        AuthorProfileFeedState feedState = new AuthorProfileFeedState(wmId);
        feedState.setContentViewFullScreen(false);

        // The delegate is installed before super.onCreate runs, so the feed state is in place when
        // the base activity's creation logic executes. Duplicate activities are finished only
        // after that.
        setDelegate(feedState);
        super.onCreate(savedInstanceState);

        DuplicateActivityCleaner.finishDuplicateActivities(this);
    }

    public static void start(Context context, String wmId) {
        Intent intent = new Intent(context, AuthorProfileActivity.class);
        intent.putExtra("wmId", wmId);

        ActivityUtils.startActivityFromContext(context, intent);
        ActivityUtils.slideInRightAnimation();

        Map<String, String> params = new HashMap<String, String>();
        params.put("wmid", wmId);

        Statistics.trackClickWithParams("385", "9000", params);
    }
}
