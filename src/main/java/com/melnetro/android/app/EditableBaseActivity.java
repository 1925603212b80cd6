/*
 * Makes an EditableActivity page the delegate so the activity gets edit-mode support. Before the
 * base onCreate runs, the page is set up and installed. The pending attach is then cleared, so
 * content is attached only when the subclass calls setContentView. The page passes edit-mode
 * changes and retry clicks back to the activity.
 */
package com.melnetro.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>支持编辑模式的 ActionBarActivity.</p>
 * @see ActionBarBaseActivity
 * @see EditableActivity
 */
public abstract class EditableBaseActivity extends ActionBarActivity implements EditableCallback {

    /** 默认采用 {@link EditDelegate} 作为实现代理 */
    private final EditDelegate editDelegate;

    public EditableBaseActivity() {
        // Made in the constructor, after the base class's field initializer has already created
        // its default delegate; this one replaces it in onCreate.
        editDelegate = new EditDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        editDelegate.setContentViewFullScreen(false);
        editDelegate.setListener(this);
        setDelegate(editDelegate);
        // setDelegate sets the pending flag to true, so clearing it has to come after that call.
        setPendingContentView(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * 用于改变编辑状态下的显示
     * @param isEditing
     *          为 true 时是编辑模式，否则是非编辑模式。
     */
    protected abstract void setEditing(boolean isEditing);

    /**
     * 将 EditableActivity 的编辑模式变化转交给 {@link #setEditing(boolean)}。
     */
    private class EditDelegate extends EditableActivity {

        @Override
        protected void onEditModeChanged(boolean isEditing) {
            EditableBaseActivity.this.setEditing(isEditing);
        }

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return getContentView();
        }

        @Override
        protected void onRetryClicked(View v) {
            // The page's own retry handling runs before the activity's.
            super.onRetryClicked(v);
            EditableBaseActivity.this.onRetryClicked(v);
        }
    }

    @Override
    public void onActionButtonClicked(View view) {
    }

    @Override
    public void onContextActionBarVisibleChanged(boolean isVisible) {
    }
}
