/*
 * Screen where the user picks tags and submits them. After login is verified it builds a three-row
 * grid, then runs ShowLoadingTask, LoadTagsTask and ShowTagsTask in order, which share selectedIds
 * and tags through package-private fields. Tapping an item toggles its id in selectedIds, and
 * submit is enabled only while the set is non-empty. Submitting uploads through SubTagUpdater, and
 * UploadResultListener finishes the screen on success. The caller's FinishCallback is passed
 * through AppCache and is told true after a successful upload or false on back press.
 */
package com.melnetro.android.features.subscribe.tags;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.task.Task;
import com.melnetro.android.ui.recyclerview.OnItemClickListener;
import com.melnetro.android.utils.ClickUtils;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;
import com.melnetro.android.utils.cache.AppCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SubTagActivity extends ActionBarActivity implements View.OnClickListener, OnItemClickListener {
    private TextView submitButton;
    RecyclerView recyclerView;
    private SubTagAdapter adapter;
    private FinishCallback finishCallback;
    /**
     * Replaced by LoadTagsTask when ids load; showTags hands this list to the adapter.
     */
    List<TagItem> tags = new ArrayList();
    /**
     * Null until LoadTagsTask sets it; the grid is only filled after ShowTagsTask has found it
     * non-null.
     */
    HashSet<String> selectedIds = null;
    TagListLoader repository;
    SubTagUpdater uploader;

    public interface FinishCallback {
        void onFinish(boolean success);
    }

    /**
     * The callback cannot travel in the Intent, so it goes through AppCache. The key must match
     * the one read in onLoginVerified.
     */
    public static void start(Context context, FinishCallback callback) {
        Intent intent = new Intent(context, SubTagActivity.class);
        // Cached before the activity starts, so onLoginVerified can read it.
        AppCache.put("subTagActivity_finish_callback", callback);
        ActivityUtils.startActivityFromContext(context, intent);
        ActivityUtils.slideInRightAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarMode(ActionBarInterface.ActionBarMode.HOVER);
        // Login check is enabled only when no user id is stored; both settings are made before
        // super.onCreate.
        setLoginCheckEnabled(TextUtils.isEmpty(AccountUtils.getUserId()));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLoginVerified() {
        super.onLoginVerified();
        // Layout, views and loading are set up only after login is verified, not in onCreate.
        setContentView(R.layout.activity_sub_tag);
        initView();
        loadTags();
        final Object cb = AppCache.get("subTagActivity_finish_callback");
        // Any other object under the key is ignored and finishCallback stays null.
        if (cb instanceof FinishCallback) {
            finishCallback = (FinishCallback) cb;
        }
    }

    private void initView() {
        repository = new TagListLoader();
        uploader = new SubTagUpdater();
        showActionBarShadow(false);
        setActionBarTitle(R.string.tag_title);
        setActionBarBackgroundColor(getResources().getColor(R.color.transparent));
        submitButton = (TextView) findViewById(R.id.submit);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        adapter = new SubTagAdapter(this);
        recyclerView.setAdapter(adapter);
        // Three spans along the horizontal direction (0 is StaggeredGridLayoutManager.HORIZONTAL),
        // giving the three rows LayoutTagsRunnable centres.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, 0);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setForceClick(true);
        adapter.setOnItemClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void loadTags() {
        // Without network the chain does not start and the error view shows directly; retry calls
        // loadTags again.
        if (NetworkUtils.isNetworkAvailable()) {
            getTaskManager().addTask(new ShowLoadingTask(this, Task.RunningStatus.UI_THREAD))
            .addTask(new LoadTagsTask(this, Task.RunningStatus.WORK_THREAD))
            .addTask(new ShowTagsTask(this, Task.RunningStatus.UI_THREAD))
            .execute();
            return;
        }
        showNetErrorView();
    }

    final void showTags() {
        // 0 is View.VISIBLE.
        submitButton.setVisibility(0);
        findViewById(R.id.root_layout).setBackgroundResource(R.drawable.img_subtag_bg);
        adapter.setData(tags);
        updateSubmitState();
        // Posted so it runs after the grid has laid out its children.
        recyclerView.post(new LayoutTagsRunnable(this));
    }

    private void updateSubmitState() {
        // Submit is enabled only while at least one id is selected.
        if (selectedIds == null || selectedIds.isEmpty()) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    private void submitTags() {
        if (NetworkUtils.isNetworkAvailable()) {
            // The listener is created on the first submit and reused afterwards.
            if (!uploader.hasCallback()) {
                uploader.setCallback(new UploadResultListener(this));
            }
            // The dialog stays until UploadResultListener dismisses it.
            showLoadingDialog(getString(R.string.tag_uploading));
            uploader.uploadTags(selectedIds, false);
            return;
        }
        ToastUtils.show(R.string.no_network);
    }

    @Override
    public boolean onItemClick(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int pos) {
        SubTagAdapter.TagViewHolder viewHolder = (SubTagAdapter.TagViewHolder) holder;
        // The item comes from this activity's adapter rather than the adapter parameter.
        TagItem item = this.adapter.getItem(pos);
        if (item != null) {
            // Checked state and selectedIds change together, so the submit state matches what is
            // shown.
            if (item.isChecked()) {
                item.setChecked(false);
                selectedIds.remove(item.getId());
            } else {
                item.setChecked(true);
                selectedIds.add(item.getId());
            }
            updateSubmitState();
            viewHolder.stopAnimation();
        }
        // Always reports the click as handled, even when pos has no item.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by ClickUtils.isNotDoubleTap are dropped.
        if (ClickUtils.isNotDoubleTap()) {
            switch (v.getId()) {
                case R.id.submit:
                    submitTags();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onRetryClicked(View v) {
        super.onRetryClicked(v);
        loadTags();
    }

    @Override
    public void onBackPressed() {
        // The caller hears false before the activity finishes.
        finishWithResult(false);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the callback cleared, a result arriving after destroy no longer reaches the caller.
        finishCallback = null;
    }

    final void finishWithResult(boolean success) {
        // Does nothing when no callback was found in AppCache.
        if (finishCallback != null) {
            finishCallback.onFinish(success);
        }
    }
}
