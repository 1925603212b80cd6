/*
 * Links the category list to the wm list: each selected category is handed to the fragment to load
 * its wm entries, and a null selection is ignored.
 */
package com.melnetro.android.features.subscribe.category;

class CategorySelectHandler implements WmCategoryView.CategorySelectListener {
    final WmCategoryActivity activity;

    CategorySelectHandler(WmCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCategorySelected(WmCategory selectedCategory) {
        if (selectedCategory != null) {
            activity.wmListModel.loadWmList(selectedCategory);
        }
    }
}
