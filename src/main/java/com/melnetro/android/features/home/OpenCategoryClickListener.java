/*
 * Click handler for the discovery follow tab that opens WmCategoryActivity using the clicked
 * view's context.
 */
package com.melnetro.android.features.home;

import android.view.View;

import com.melnetro.android.features.subscribe.category.WmCategoryActivity;

class OpenCategoryClickListener implements View.OnClickListener {
        final DiscoveryFragment fragment;

        OpenCategoryClickListener(DiscoveryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            WmCategoryActivity.start(v.getContext());
        }
    }
