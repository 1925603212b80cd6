package com.melnetro.android.features.introduction;

import android.os.Bundle;
import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.ui.introduction.IntroductionImageItem;
import com.melnetro.android.ui.introduction.IntroductionPageView;

import java.util.ArrayList;

/**
 * Still-image introduction, used when the video cannot be set up or fails to play.
 */
public class IntroductionImageActivity extends IntroductionBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntroductionPageView pageView = new IntroductionPageView(this);

        pageView.setPageViews(createPageViews());

        // The page indicator is off because there is only one page.
        pageView.setIndicatorEnabled(false);

        setContentView(pageView);
    }

    /**
     * Builds a single image page. Its button is visible, and a click goes to the main screen
     * through ImageBackClickListener.
     */
    private ArrayList<View> createPageViews() {
        ArrayList<View> pageViews = new ArrayList<>();

        IntroductionImageItem pageImage1 = new IntroductionImageItem(this);
        pageImage1.setImage(R.drawable.img_introduction_image01).setButtonVisible(true).setOnButtonClickListener(new ImageBackClickListener(this));

        pageViews.add(pageImage1);

        return pageViews;
    }
}
