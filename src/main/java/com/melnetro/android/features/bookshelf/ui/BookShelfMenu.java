/*
 * Builds a dropdown menu overlay for the bookshelf: a dimming cover plus a white vertical list of
 * fixed entries, added lazily to the activity's content view and placed just below an anchor view.
 * show() and hide() start slide and fade animations and flip the showing flag at once, while
 * helper listeners in this package finish the state change and notify the visibility listener when
 * each slide ends. Tapping an entry hides the menu and hands the entry id to the click listener
 * after a delay. Any touch that reaches the overlay itself also hides it. The context must be an
 * Activity, because show() casts it.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.features.developer.DevelopUtils;
import com.melnetro.android.ui.AdapterLinearLayout;
import com.melnetro.android.utils.AnimationUtils2;
import com.melnetro.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BookShelfMenu extends FrameLayout {

	/**
	 * Anchor view; its screen position fixes the top padding on first show, and MenuTouchListener
	 * tests touches against it.
	 */
	View attachView;

	/**
	 * Entries in display order; adapter positions index straight into this list, and each entry
	 * keeps its own id.
	 */
	List<MenuItem> menuItems = new ArrayList<>();

	/**
	 * Package-private so MenuItemSelectRunnable can read it when the delayed delivery runs, not
	 * when the tap happens.
	 */
	MenuItemClickListener menuItemClickListener = null;

	private View coverView;
	private View listView;

	private ViewGroup contentView;

	/**
	 * Set at the start of the show and hide animations and again by setShowing when they end; it
	 * guards show and hide against repeat calls.
	 */
	private boolean showing;

	private MenuVisibilityListener visibilityListener = null;

	public interface MenuVisibilityListener {
		public void onVisibilityChanged(boolean visibility);
	}

	public BookShelfMenu(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		// Ids 1 to 3 are always added; id 4 is added only when DevelopUtils reports debug mode, so
		// listeners cannot count on four entries.
		addMenuItem(1, context.getString(R.string.bookshelf_menu_edit_book));
		addMenuItem(2, context.getString(R.string.bookshelf_menu_update_book));
		addMenuItem(3, context.getString(R.string.bookshelf_menu_goto_bookstore));
		if (DevelopUtils.isDebugMode()) {
			addMenuItem(4, context.getString(R.string.bookshelf_menu_debug));
		}

		setContentDescription("书架菜单列表");

		LayoutInflater.from(context).inflate(R.layout.view_bookshelf_menu, this);

		coverView = findViewById(R.id.bookshelf_menu_cover);

		AdapterLinearLayout menuListView = (AdapterLinearLayout) findViewById(R.id.bookshelf_menu_listview);
		listView = menuListView;
		menuListView.setBackgroundColor(Color.WHITE);
		menuListView.setOrientation(LinearLayout.VERTICAL);
		menuListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		menuListView.setDividerSize(CommonUtils.dpToPx(context, 0.5f));
		menuListView.setDividerDrawable(new ColorDrawable(context.getResources().getColor(R.color.common_line)));
		menuListView.setAdapter(new MenuAdapter());
		menuListView.setOnItemClickListener(new MenuListClickHandler(this));
		// Touches that reach the overlay itself go to MenuTouchListener, which hides the menu.
		setOnTouchListener(new MenuTouchListener(this));
	}

	/**
	 * 打开或关闭菜单，取决于当前是否已被打开
	 * @return 始终返回true
	 */
	public boolean toggle() {
		if (isShowing()) {
			hide();
		} else {
			show();
		}

		return true;
	}

	public void show() {
		if (isShowing())
			return;

		// contentView doubles as an attached flag: the menu is added and its padding computed only
		// on the first show, so moving the anchor later does not move the menu. If the decor view
		// is null, nothing is attached and the next show tries again.
		if (contentView == null) {
			View decorView = ((Activity) getContext()).getWindow().getDecorView();
			if (decorView != null) {
				contentView = (ViewGroup) (decorView.findViewById(android.R.id.content));
				if (attachView != null) {
					int[] coords = new int[2];
					attachView.getLocationOnScreen(coords);

					int[] contentCoords = new int[2];
					contentView.getLocationOnScreen(contentCoords);

					// Offset of the anchor's bottom edge inside the content view, plus 0.5 dp.
					// Example: anchor at screen y 200, content at y 50, anchor height 100 and 0.5
					// dp giving 1 px yields a padding of 251.
					int top = coords[1] - contentCoords[1] + attachView.getHeight() + CommonUtils.dpToPx(getContext(), 0.5f);
					setPadding(0, top, 0, 0);
				}

				contentView.addView(BookShelfMenu.this);
			}
		}

		// Visibility, the flag and the cover fade change only when slideView reports that it
		// started; otherwise the menu stays as it was. The visibility listener hears of it later,
		// from ShowAnimationListener2.
		if (AnimationUtils2.slideView(listView, true, false, new ShowAnimationListener2(this))) {
			setVisibility(View.VISIBLE);

			showing = true;

			AnimationUtils2.fadeView(coverView, true, null);
		}
	}

	public void hide() {
		if (!isShowing())
			return;

		// showing drops to false at once, so a second hide is ignored; GONE and the listener
		// notice wait for HideAnimationListener2.
		if (AnimationUtils2.slideView(listView, false, true, new HideAnimationListener2(this))) {
			showing = false;

			AnimationUtils2.fadeView(coverView, false, null);
		}
	}

	public boolean isShowing() {
		return showing;
	}

	public void setAttachToView(View view) {
		attachView = view;
	}

	public void setOnMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
		this.menuItemClickListener = menuItemClickListener;
	}

	public void setOnMenuVisibilityChangedListener(MenuVisibilityListener listener) {
		visibilityListener = listener;
	}

	/**
	 * Called by the animation end listeners; unlike the plain assignments in show and hide, this
	 * one notifies the visibility listener.
	 */
	final void setShowing(boolean showing) {
		this.showing = showing;

		if (visibilityListener != null) {
			visibilityListener.onVisibilityChanged(showing);
		}
	}

	final void dispatchItemClick(final int itemId) {
		// Delivery waits 250 ms on this view's handler, after hide has started, and the listener
		// is looked up only when the runnable runs.
		postDelayed(new MenuItemSelectRunnable(this, itemId), 250);
	}

	private void addMenuItem(int id, String name) {
		MenuItem md = new MenuItem();
		md.id = id;
		md.title = name;

		menuItems.add(md);
	}

	public static class MenuItem {
		public int id;
		public String title;
	}

	public interface MenuItemClickListener {
		public void onItemSelected(int id);
	}

	/**
	 * The adapter carries no objects or ids (getItem is null, getItemId is 0);
	 * MenuListClickHandler reads ids from menuItems by position.
	 */
	private class MenuAdapter extends BaseAdapter {

		public final int itemHeight = CommonUtils.dpToPx(BookShelfMenu.this.getContext(), 48f);
		public final int textColor = Color.parseColor("#333333");

		@Override
		public int getCount() {
			return menuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// New rows are 48 dp tall centred TextViews; a recycled convertView is assumed to be
			// one, since it is cast to TextView below.
			if (convertView == null) {
				Context context = BookShelfMenu.this.getContext();
				AdapterLinearLayout.LayoutParams params = new AdapterLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);

				TextView textView = new TextView(context);
				view = textView;

				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				textView.setTextColor(textColor);
				textView.setBackgroundResource(R.drawable.bg_common_item_selector);
				textView.setLayoutParams(params);
			} else {
				view = convertView;
			}

			MenuItem menuItem = menuItems.get(position);

			TextView textView = (TextView) view;
			textView.setText(menuItem.title);

			return view;
		}
	}
}
