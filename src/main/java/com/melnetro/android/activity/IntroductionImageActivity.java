/*
 * Shows a two-page image introduction in a pager with swiping turned off. Only the second page
 * carries an action button, whose listener receives this activity. IntroductionVideoActivity opens
 * this screen when its video resource URI cannot be built.
 */
package com.melnetro.android.activity;

import android.os.Bundle;
import android.view.View;

import com.melnetro.android.R;
import com.melnetro.android.ui.introduction.IntroductionPagerView;
import com.melnetro.android.ui.introduction.IntroductionPageView;

import java.util.ArrayList;

public class IntroductionImageActivity extends IntroductionBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntroductionPagerView view = new IntroductionPagerView(this);
        view.setPages(createPageViews());
        // Swiping is off, so page changes cannot come from the user dragging the pager.
        view.setPagingEnabled(false);
        setContentView(view);
    }

    private ArrayList<View> createPageViews() {
        ArrayList<View> pageList = new ArrayList<View>();
        IntroductionPageView p1 = new IntroductionPageView(this);
        IntroductionPageView p2 = new IntroductionPageView(this);

        // The first page has no action button; only its image, text image and indicator are set.
        p1.setImage(R.drawable.img_introduction_image01)
                .setTextImage(R.drawable.img_introduction_text01)
                .setIndicator(2, 0, 0);
        p2.setImage(R.drawable.img_introduction_image02)
                .setTextImage(R.drawable.img_introduction_text02)
                .setIndicator(2, 1, 8)
                .setActionVisible(true)
                .setActionListener(new ImagePageActionListener(this));

        // Insertion order sets page order: p1 is shown first, p2 second.
        pageList.add(p1);
        pageList.add(p2);
        return pageList;
    }

}
