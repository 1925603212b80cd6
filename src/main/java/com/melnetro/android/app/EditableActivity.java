/*
 * Adds an edit mode to a page. enterEditMode and exitEditMode only open or close the context
 * action bar; the editable flag, the bottom delete layout and onEditModeChanged change only when
 * onContextActionBarVisibleChanged reports the new visibility. The context bar has a left zone
 * that toggles select all or acts as back, plus a cancel item. An optional edit item with id 1000
 * on the normal action bar toggles the mode. User actions go through this class, which implements
 * EditableCallback itself and forwards each event to the listener if one is set.
 */
package com.melnetro.android.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.ui.menu.MenuItem;

/**
 * 为了使数据有增删改查功能或者类似功能的页面， 新增的一些方法.
 * 
 * 这个Editable 不代表完全实现所有的功能，只是提供了一个比较通用的方案，请根据情况使用
 * 提供了可以去编辑的模式， 包括ActionBar中的全选 - 取消全选功能， 菜单中编辑Item功能， 底部删除按钮
 */
public abstract class EditableActivity extends BaseActionBarState implements EditableCallback{

	/**
	 * 获得一些回调通知 
	 * @see #setListener(EditableCallback)
	 */
	private EditableCallback listener;
	
	public void setListener(EditableCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * 底部删除按钮的父布局
	 */
	private View deleteLayout = null;
	/**
	 * 底部删除按钮
	 */
	private TextView firstButton = null;
	/**
	 * RootView
	 */
	private View mRootView = null;
	/**
	 * ActionBar实例，带底部删除按钮的顶部ActionBar， 主要显示顶部标题和全选按钮
	 */
	ActionBar actionBar = null;
	/**
	 * 目前是否在编辑模式
	 */
	private boolean editable = false;
	/**
	 * 最前面一个图标是否为全选， 或者只是一个简简单单返回按钮
	 */
	boolean selectAllEnabled = true;
	/**
	 * 是否显示编辑菜单
	 */
	private boolean editMenuShown = false;
	/**
	 * 底部删除按钮不动
	 */
	private boolean deleteLayoutLocked = false;
	
	private MenuItem editMenuItem = null;

	@Override
	public View createView(ViewGroup rootView, Bundle savedInstanceState) {
		View contentView = super.createView(rootView, savedInstanceState);
		// The base layout wraps the subclass content in its container and holds the delete layout;
		// initViews runs after inflation because it looks views up in mRootView.
		mRootView = LayoutInflater.from(getContext()).inflate(R.layout.activity_editable_base_layout, null);
		FrameLayout frameLayout = (FrameLayout) mRootView.findViewById(R.id.editable_content_container);
		frameLayout.addView(contentView);
		initViews();
		return mRootView;
	}

	/**
	 * 寻找Layout 中的各种View
	 */
	private void initViews() {
		deleteLayout = mRootView.findViewById(R.id.editable_delete_layout);
		deleteLayout.setVisibility(View.GONE);
		firstButton = (TextView) mRootView.findViewById(R.id.editable_btn_first);
		firstButton.setOnClickListener(new EditableFirstButtonListener(this));
	}

	@Override
	public void onCreateOptionsMenuItems(ActionBar actionBar) {
		super.onCreateOptionsMenuItems(actionBar);
		// Reset, then reapply: setEditMenuShown does nothing when the flag already equals the
		// argument, so clearing it first makes the edit item get added to the newly created action
		// bar.
		boolean shown = editMenuShown;
		editMenuShown = false;
		setEditMenuShown(shown);
	}
	
	@Override
	public void onOptionsMenuItemSelected(MenuItem item) {
		super.onOptionsMenuItemSelected(item);
		switch (item.getItemId()) {
		// This is the id given to the edit item in setEditMenuShown; each tap toggles edit mode.
		case 1000:
			if (editable) {
				exitEditMode();
			} else {
				enterEditMode();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateContextActionBar() {
		actionBar = getDefaultContextActionBar();
		actionBar.setBackgroundColor(ActionBarUtils.COLOR_WHITE);
		updateActionBar();
		actionBar.setLeftZoneOnClickListener(new EditableLeftZoneListener(this));
		// The cancel item gets id Menu.NONE, which EditableMenuListener maps to onEditCanceled.
		MenuItem cancel = new MenuItem(getContext(), Menu.NONE,
				getString(R.string.editable_meun_text_cancel));
		cancel.setIconFlags(ActionBarUtils.COLOR_TEXT_DARK);
		cancel.setCheckedState(true);
		actionBar.addMenuItem(cancel);
		actionBar.setOnMenuItemClickListener(new EditableMenuListener(this));
		return actionBar;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In edit mode Back only leaves edit mode and is reported as handled, so the page
			// stays open.
			if (isEditable()) {
				exitEditMode();
				isHandle = true;
			} else {
				isHandle = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			isHandle = super.onKeyUp(keyCode, event);
		}
		return isHandle;
	}

	@Override
	public void onContextActionBarVisibleChanged(boolean visible) {
		if (actionBar != null) {
			// Clears the select-all highlight on each show or hide, so a new edit session starts
			// unselected.
			actionBar.setLeftZoneImageSelected(false);
		}
		if (visible) {
			setEditable(true);
		} else {
			setEditable(false);
		}
		super.onContextActionBarVisibleChanged(visible);
	}

	@Override
	public void onEditCanceled() {
		exitEditMode();
		if (listener != null) {
			listener.onEditCanceled();
		}
	}
		
	public void setContextTitle(String title) {
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}
	
	public void enterEditMode() {
		// The action button starts disabled each time edit mode is entered; only
		// setFirstButtonEnabled turns it back on.
		setFirstButtonEnabled(false);
		openContextActionBar(false);
	}
	
	public void exitEditMode() {
		closeContextActionBar(false);
	}
	
	/**
	 * 全选 - 取消全选
	 * 
	 * @param selectAll
	 *            全选 = true， 取消全选 = false
	 */
	public void updateSelectAllTitle(boolean selectAll) {
		// true shows the select-all title with the left image unselected; false shows the
		// cancel-select-all title with it selected. actionBar must already exist.
		if (selectAll) {
			actionBar.setLeftTitle(getString(R.string.editable_meun_text_selectall));
			actionBar.setLeftZoneImageSelected(false);
		} else {
			actionBar.setLeftTitle(getString(R.string.editable_meun_text_cancel_selectall));
			actionBar.setLeftZoneImageSelected(true);
		}
	}

	public void setFirstButtonEnabled(boolean enable) {
		if (firstButton != null) {
			firstButton.setEnabled(enable);
		}
	}
	
	public void setEditMenuShown(boolean isShown) {
		// Returns early when the state is unchanged, which keeps a second edit item from being
		// added.
		if (editMenuShown != isShown) {
			editMenuShown = isShown;
			ActionBar actionBar = getBdActionBar();
			if (actionBar != null) {
				if (isShown) {
					editMenuItem = new MenuItem(getContext(), 1000,
							getString(R.string.editable_meun_text_edit));
					editMenuItem.setCheckedState(true);
					editMenuItem.setIconFlags(ActionBarUtils.COLOR_TEXT_DARK);
					actionBar.addMenuItem(editMenuItem);
				} else {
					// Hiding clears every item on the action bar, not only the edit item.
					actionBar.clear();
				}
			}
		}
	}

	@Override
	public void onActionButtonClicked(View firstButton) {
		if (listener != null) {
			listener.onActionButtonClicked(firstButton);
		}
	}
	
	@Override
	public void onSelectAllChanged(boolean isSelectAll) {
		if (listener != null) {
			listener.onSelectAllChanged(isSelectAll);
		}
	}
	
	/**
	 * 判断是否处于编辑状态中
	 */
	public boolean isEditable() {
		return editable;
	}
	
	/**
	 * 设置是否处于编辑状态， 返回状态是否有变化
	 * 
	 * @param editable
	 */
	private boolean setEditable(boolean editable) {
		// Only a real change touches views or calls onEditModeChanged, so repeated visibility
		// callbacks are harmless.
		boolean isChange = (this.editable != editable);
		if (isChange) {
			this.editable = editable;
			if (!deleteLayoutLocked && deleteLayout != null) {
				deleteLayout.setVisibility(editable ? View.VISIBLE : View.GONE);
			}
			updateActionBar();
			onEditModeChanged(editable);
		}
		return isChange;
	}
	
	private void updateActionBar() {
		// With select all enabled, the left zone shows a text title and no back image; otherwise
		// it shows the back image and hides the second left view.
		if (selectAllEnabled) {
			actionBar.setLeftTitle(getString(R.string.editable_meun_text_selectall));
			actionBar.setLeftZoneImageSrc(0);
			actionBar.setTitleColor(ActionBarUtils.COLOR_TEXT_DARK);
			actionBar.setBackImageViewVisible(false);
		} else {
			actionBar.setLeftTitle(null);
			actionBar.setBackImageViewVisible(true);
			actionBar.setLeftSecondViewVisibility(View.GONE);
			actionBar.setLeftZoneImageSrc(R.drawable.actionbar_back_selector);
		}
	}

	protected abstract void onEditModeChanged(boolean isEditable);
	
}
