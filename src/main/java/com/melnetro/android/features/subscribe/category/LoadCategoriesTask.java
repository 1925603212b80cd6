/*
 * Worker step of the category load chain: stores the loaded categories on the activity and returns
 * true, or returns false when loading throws so that the result step shows the error page.
 */
package com.melnetro.android.features.subscribe.category;

import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;

class LoadCategoriesTask extends Task {
    final WmCategoryActivity activity;

    LoadCategoriesTask(WmCategoryActivity activity, RunningStatus status) {
        super(status);
        this.activity = activity;
    }

    @Override
    public Object onExecute(TaskManager taskManager, Object obj) {
        try {
            activity.categories = activity.categoryModel.loadCategories();
            return true;
        } catch (Exception e) {
            // 加载失败，交由结果任务显示错误页
        }
        return false;
    }

}
