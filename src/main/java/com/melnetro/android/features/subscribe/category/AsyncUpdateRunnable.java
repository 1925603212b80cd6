/*
 * Runs one network fetch of the category list on whatever thread runs it, logging first in debug
 * builds; the fetch updates only the stored cache and its timestamp.
 */
package com.melnetro.android.features.subscribe.category;

import com.melnetro.android.utils.Logger;

class AsyncUpdateRunnable implements Runnable {
    final WmCategoryModel categoryModel;

    AsyncUpdateRunnable(WmCategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    @Override
    public void run() {
        if (WmCategoryModel.DEBUG) {
            Logger.debug("WmCategoryModel", "asyncUpdateCategoryList");
        }
        WmCategoryModel.fetchCategoriesFromNetwork();
    }

}
