/*
 * A title bar view built from an inflated layout, with a left zone (text or back image plus a
 * second view), a centered title shown by one of two TextViews, and a right zone of menu items.
 * Items in checked state become inline views in menuZones and are kept in menuItems in the same
 * order, found through BasePopupMenu.findInsertPosition; all other items go into an OverflowMenu
 * created on first use and anchored to rightMenuImage. Night mode switches which icon and text
 * color each item uses. After every measure pass the title's padding is recomputed to offset
 * unequal left and right zones, and touches pass through a GestureDetector to report double taps.
 */
package com.melnetro.android.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.lib.R;
import com.melnetro.android.ui.menu.BasePopupMenu;
import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.ui.menu.OverflowMenu;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionBar extends RelativeLayout {

    /**
     * Attached to the overflow button in init.
     */
    private View.OnClickListener clickListener = new NavigationClickListener(this);
    private TextView leftZoneText;
    private ImageView backImageView;
    private TextView titleText;
    private TextView hsvTitleText;
    private TextView leftSecondView;
    private View leftZones;
    private View rightZones;
    private LinearLayout menuZones;
    private ImageView rightMenuImage;

    /**
     * Converted from dp to pixels in init; added to the zone width difference when
     * updateTitlePadding pads the title.
     */
    private int padding = 0;
    private String title;
    private int titleColor;
    /**
     * Holds only inline (checked-state) items, in the same order as the children of menuZones;
     * refreshMenuItemIcons pairs them by index and relies on this.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
    BasePopupMenu.OnMenuItemsUpdateListener menuItemsUpdateListener;
    private boolean leftTitleInvalidate;
    private OverflowMenu menuPopup;
    MenuItem.OnMenuItemClickListener menuItemClickListener;
    /**
     * -1 means unset, in which case toggleOverflowMenu uses its default 4dp drop below the button.
     */
    private int overflowTopGap = -1;
    /**
     * -1 selects the default selector drawable; a value above 0 is used as a background resource;
     * 0 or another negative value leaves the inflated background alone.
     */
    private int menuZonesBackground = -1;
    private boolean nightMode = false;
    private OnDoubleClickListener doubleClickListener;

    public ActionBar(Context context) {
        super(context);
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        padding = CommonUtils.dpToPx(context, padding);

        LayoutInflater.from(getContext()).inflate(R.layout.action_bar_layout, this);
        int height = (int) getResources().getDimension(R.dimen.action_bar_height);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        leftZoneText = (TextView) findViewById(R.id.left_zones_imagetext);
        backImageView = (ImageView) findViewById(R.id.left_back_image_view);
        titleText = (TextView) findViewById(R.id.title_text_center);
        hsvTitleText = (TextView) findViewById(R.id.hsv_title_text_center);
        leftSecondView = (TextView) findViewById(R.id.left_second_view);
        leftZones = findViewById(R.id.titlebar_left_zones);
        rightZones = findViewById(R.id.titlebar_right_zones);
        // Pushes whatever title and color are stored onto the views just looked up; a color of 0
        // is treated as unset and skipped.
        this.setTitle(title);
        if (titleColor != 0) {
            this.setTitleColor(titleColor);
        }
        rightMenuImage = (ImageView) findViewById(R.id.titlebar_right_menu_img);
        rightMenuImage.setOnClickListener(clickListener);

        // The touch listener is given this detector so taps on the bar can be recognised as double
        // taps.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new DoubleTapListener());
        setOnTouchListener(new ActionBarTouchListener(this, gestureDetector));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured first, so the zone widths read by updateTitlePadding are
        // current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateTitlePadding();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;

        if (menuPopup != null) {
            menuPopup.setNightMode(nightMode);
        }

        if (menuItems != null && !menuItems.isEmpty()) {
            refreshMenuItemIcons();
        }
    }

    /**
     * Does nothing while the title is hidden. A hidden zone counts as width 0. For example, with
     * the right zone at 120px, the left at 40px and padding 0, gap is 80 and the title gets 80px
     * of left padding. With the left zone at 90px and the right at 40px, gap is -50 and the title
     * gets 50px of right padding. Equal widths reset all padding to 0.
     */
    public void updateTitlePadding() {
        if (titleText.isShown()) {
            int rightViewWidth = rightZones.isShown() ? rightZones.getMeasuredWidth() : 0;
            int leftViewWidth = leftZones.isShown() ? leftZones.getMeasuredWidth() : 0;

            int gap = rightViewWidth - leftViewWidth;

            if (gap != 0) {
                int left = padding;
                int right = padding;
                if (gap > 0) {
                    int absGap = Math.abs(gap);

                    int leftWith = left + absGap;
                    titleText.setPadding(leftWith, 0, 0, 0);
                } else {
                    int absGap = Math.abs(gap);
                    int rightWith = right + absGap;
                    titleText.setPadding(0, 0, rightWith, 0);
                }
            } else {
                titleText.setPadding(0, 0, 0, 0);
            }
        }
    }

    public void setRightMenuVisibility(int visibility) {
        rightMenuImage.setVisibility(visibility);
    }

    /**
     * Hides the overflow button, removes every inline view and forgets both kinds of item.
     * Dropping the popup means the next non-checked item builds a fresh one. Returns this so calls
     * can be chained.
     */
    public ActionBar clear() {
        if (rightMenuImage != null) {
            rightMenuImage.setVisibility(View.GONE);
        }

        if (menuZones != null) {
            menuZones.removeAllViews();
            menuZones.setVisibility(View.GONE);
        }

        if (menuItems != null) {
            menuItems.clear();
        }

        if (menuPopup != null) {
            menuPopup.clearItems();
            menuPopup = null;
        }

        return this;
    }

    /**
     * Checked-state items are inserted into the view row and into menuItems at the same index,
     * which keeps the two aligned. A negative index appends to both. Other items go to the
     * overflow popup, which also makes the overflow button visible.
     */
    public ActionBar addMenuItem(MenuItem item) {
        if (item.isCheckedState()) {
            int searchIndex = BasePopupMenu.findInsertPosition(item, menuItems);
            addMenuItemView(item, searchIndex);

            if (searchIndex >= 0) {
                menuItems.add(searchIndex, item);
            } else {
                menuItems.add(item);
            }

        } else {
            ensureMenuPopup();
            menuPopup.addItem(item);
        }
        return this;
    }

    /**
     * Looks in the inline items first and then in the popup. The first match wins if ids repeat,
     * and the result is null when neither holds the id.
     */
    public MenuItem findMenuItem(int id) {
        MenuItem resultItem = null;
        final int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menuItems.get(i);
            if (item.getItemId() == id) {
                resultItem = item;
                break;
            }
        }

        if (resultItem == null) {
            resultItem = menuPopup == null ? null : menuPopup.findItem(id);
        }
        return resultItem;
    }

    /**
     * The popup is built only once and takes the current click listener and night mode. The button
     * is made visible on every call, so adding an overflow item undoes an earlier
     * setRightMenuVisibility that hid it.
     */
    private void ensureMenuPopup() {
        if (menuPopup == null) {
            menuPopup = new OverflowMenu(rightMenuImage);
            menuPopup.setOnMenuItemClickListener(menuItemClickListener);
            menuPopup.setOnMenuItemsUpdateListener(new ActionBarListener(this));
            menuPopup.setNightMode(nightMode);
        }

        rightMenuImage.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("deprecation")
    private void addMenuItemView(MenuItem item, int position) {
        if (menuZones == null) {
            menuZones = (LinearLayout) findViewById(R.id.titlebar_menu_zones);
        }

        menuZones.setVisibility(View.VISIBLE);
        ActionBarClickListener listener = new ActionBarClickListener(this, item);

        View view = null;
        View customView = item.getCustomView();
        if (customView != null) {
            ClickWrapperLayout rl = new ClickWrapperLayout(this.getContext(), customView);
            wrapCustomView(rl, customView, item);
            view = rl;
        } else {
            view = createMenuItemView(item);
        }

        // add listener
        view.setOnClickListener(listener);
        if (item.getActionFlags() > 0) {
            // The cast holds because both createMenuItemView (inflating against menuZones) and
            // wrapCustomView give the view LinearLayout params. For custom views, wrapCustomView
            // has already grown the action flags by both paddings: a 100px item with 12dp at 36px
            // becomes 172px.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.width = item.getActionFlags();
        }

        item.setView(view);

        // Inserts at position by taking off every child from position to the end, appending the
        // new view, then re-appending the removed ones. With children A,B,C and position 1, the
        // result is A,new,B,C. If position is at or past the count, nothing is removed and the
        // view is simply appended.
        if (position >= 0) {
            int count = menuZones.getChildCount();
            if (count > 0) {

                List<View> tmpViewList = new ArrayList<View>();
                for (; position < count; ++position) {
                    tmpViewList.add(menuZones.getChildAt(position));
                }

                int sizeEx = tmpViewList.size();
                for (int i = 0; i < sizeEx; ++i) {
                    menuZones.removeView(tmpViewList.get(i));
                }

                menuZones.addView(view);

                for (int i = 0; i < sizeEx; ++i) {
                    menuZones.addView(tmpViewList.get(i));
                }
            } else {
                menuZones.addView(view);
            }
        } else {
            menuZones.addView(view);
        }

        requestLayout();
    }

    /**
     * Day mode uses getIcon and night mode uses getIconAlt. If there is an icon the image layout
     * is used; otherwise the text layout shows the title. The inner ImageView or TextView is
     * stored as the tag so updateMenuItem and setMenuItemTitleColor can reach it without a lookup.
     */
    private View createMenuItemView(MenuItem item) {
        Drawable icon;
        if (nightMode == false) {
            icon = item.getIcon();
        } else {
            icon = item.getIconAlt();
        }

        View view;
        CharSequence title = item.getTitle();
        if (icon != null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.action_bar_image_item_layout, menuZones, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.action_bar_image_item);
            imageView.setImageDrawable(icon);
            view.setTag(imageView);
            view.setEnabled(item.isEnabled());
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.action_bar_text_item_layout, menuZones, false);
            TextView textView = (TextView) view.findViewById(R.id.action_bar_text_item);
            textView.setText(title);
            // The text color comes from getIconFlags in day mode and from getIconResId at night,
            // and each is passed straight to setTextColor. A value of 0 keeps the layout's color.
            if (nightMode == false) {
                int color = item.getIconFlags();
                if (color != 0) {
                    textView.setTextColor(color);
                }
            } else {
                int color = item.getIconResId();
                if (color != 0) {
                    textView.setTextColor(color);
                }
            }

            view.setTag(textView);
            view.setEnabled(item.isEnabled());
            textView.setEnabled(item.isEnabled());
        }

        if (menuZonesBackground == -1) {
            view.setBackgroundResource(R.drawable.actionbar_zones_bg_selector);
        } else if (menuZonesBackground > 0) {
            view.setBackgroundResource(menuZonesBackground);
        }

        return view;
    }

    /**
     * Gives the wrapper 12dp of horizontal padding, content width and full height. When the item
     * has a fixed width, the custom view takes exactly that width and the item's action flags are
     * raised by twice the margin, so the width that addMenuItemView later applies to the wrapper
     * includes its padding.
     */
    private void wrapCustomView(ViewGroup group, View customView, MenuItem item) {
        int margin = CommonUtils.dpToPx(getContext(), 12.0f);
        group.setPadding(margin, 0, margin, 0);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int itemWidth = item.getActionFlags();
        if (itemWidth > 0) {
            item.setActionFlags(itemWidth + (2 * margin));
        }
        group.setLayoutParams(lp);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (itemWidth > 0) {
            flp.width = itemWidth;
        }
        customView.setLayoutParams(flp);
        group.addView(customView);
    }

    /**
     * Runs only when the number of children equals the number of items, because views are paired
     * with items by index; any mismatch skips the whole refresh. Views are looked up by layout id,
     * so a view lacking the matching id for its item's current icon state is left unchanged.
     */
    private void refreshMenuItemIcons() {
        if (menuItems != null && !menuItems.isEmpty() && menuZones != null) {
            if (menuZones.getChildCount() == menuItems.size()) {
                int index = 0;
                for (MenuItem item : menuItems) {
                    View itemView = menuZones.getChildAt(index);
                    Drawable icon;
                    if (nightMode == false) {
                        icon = item.getIcon();
                    } else {
                        icon = item.getIconAlt();
                    }

                    if (icon != null) {
                        ImageView image = (ImageView) itemView.findViewById(R.id.action_bar_image_item);
                        if (image != null) {
                            image.setImageDrawable(icon);
                        }
                    } else {
                        TextView textView = (TextView) itemView.findViewById(R.id.action_bar_text_item);
                        if (textView != null) {
                            int color;
                            if (nightMode == false) {
                                color = item.getIconFlags();
                                if (color != 0) {
                                    textView.setTextColor(color);
                                }
                            } else {
                                color = item.getIconResId();
                                if (color != 0) {
                                    textView.setTextColor(color);
                                }
                            }
                        }
                    }
                    ++index;
                }
            }
        }
    }

    /**
     * The value is stored for items added later. Existing children are restyled only while the row
     * is visible, and a value of 0 leaves them unchanged.
     */
    public void setMenuZonesItemBackground(int resId) {
        menuZonesBackground = resId;
        if (menuZones != null && menuZones.getVisibility() == View.VISIBLE) {
            int count = menuZones.getChildCount();
            for (int i = 0; i < count; ++i) {
                View view = menuZones.getChildAt(i);
                if (resId == -1) {
                    view.setBackgroundResource(R.drawable.actionbar_zones_bg_selector);
                } else if (resId > 0) {
                    view.setBackgroundResource(resId);
                }
            }
        }
    }

    /**
     * Returns false and shows nothing until an overflow item has created the popup. The popup is
     * right-aligned 6dp in from the edge and placed just below the button. For example, with the
     * button top at 72px, height 48px, the gap unset and 4dp at 8px, yOffset is 72+48+8 = 128.
     * When a gap is set, the popup is placed gap minus 3dp below the button instead.
     */
    public boolean toggleOverflowMenu() {
        boolean result = false;
        if (menuPopup != null) {
            int[] location = new int[2];
            rightMenuImage.getLocationInWindow(location);
            int xOffset = CommonUtils.dpToPx(getContext(), 6.0f);

            int yOffset = location[1] + rightMenuImage.getHeight();
            if (overflowTopGap >= 0) {
                yOffset += overflowTopGap - CommonUtils.dpToPx(getContext(), 3.0f);
            } else {
                yOffset += CommonUtils.dpToPx(getContext(), 4.0f);
            }

            menuPopup.setLocation(Gravity.RIGHT | Gravity.TOP, xOffset, yOffset);
            menuPopup.toggle();
            result = true;
        }
        return result;
    }

    public void setOverflowMenuTopGap(int topGap) {
        this.overflowTopGap = topGap;
    }

    /**
     * The popup is updated whenever it exists. An inline view is updated only for checked-state
     * items that already have a view; INVISIBLE keeps its slot in the row. The layout kind is not
     * switched, so an item that gains or loses an icon only updates the matching child type, and a
     * mismatch leaves it as it was.
     */
    public void updateMenuItem(MenuItem item) {
        if (menuPopup != null) {
            menuPopup.updateItem(item);
        }

        if (menuZones != null && item.isCheckedState()) {
            View view = item.getView();
            if (view != null) {
                view.setVisibility(item.isVisible() ? View.VISIBLE : View.INVISIBLE);
                view.setEnabled(item.isEnabled());
                Object tag = view.getTag();
                Drawable icon = nightMode ? item.getIconAlt() : item.getIcon();
                CharSequence title = item.getTitle();
                if (icon != null) {
                    if (tag instanceof ImageView) {
                        ((ImageView) tag).setImageDrawable(icon);
                    }
                } else {
                    if (tag instanceof TextView) {
                        ((TextView) tag).setText(item.getTitle());
                        ((TextView) tag).setEnabled(item.isEnabled());
                    }
                }
            }
        }
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    public void dismissMenu() {
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    /**
     * Both title views receive the text so either title mode shows it. forceLayout marks this view
     * for the next layout pass without asking the parent to lay out again.
     */
    public void setTitle(String title) {
        this.title = title;
        titleText.setText(title);
        hsvTitleText.setText(title);
        invalidate();
        forceLayout();
    }

    public void setTitle(int strId) {
        setTitle(getResources().getString(strId));
    }

    public String getTitle() {
        return title;
    }

    /**
     * Applies the color to the left text and second view as well as to both title views.
     */
    public void setTitleColor(int color) {
        leftZoneText.setTextColor(color);
        titleText.setTextColor(color);
        hsvTitleText.setTextColor(color);
        leftSecondView.setTextColor(color);
    }

    public void setTitleColor(ColorStateList textColor) {
        leftZoneText.setTextColor(textColor);
        titleText.setTextColor(textColor);
        hsvTitleText.setTextColor(textColor);
        leftSecondView.setTextColor(textColor);
    }

    public void setTitleSize(int textSizeSp) {
        titleText.setTextSize(textSizeSp);
        hsvTitleText.setTextSize(textSizeSp);
    }

    public void setTitleOnClickListener(OnClickListener listener) {
        titleText.setOnClickListener(listener);
        hsvTitleText.setOnClickListener(listener);
    }

    /**
     * A null type leaves both containers as they are.
     */
    public void setTitleMode(TitleModeType type) {
        RelativeLayout centerZones = (RelativeLayout) findViewById(R.id.center_zones);
        HorizontalScrollView hsvCenterZones = (HorizontalScrollView) findViewById(R.id.hsv_center_zones);

        if (TitleModeType.MARQUEE == type) {
            hsvCenterZones.setVisibility(View.GONE);
            centerZones.setVisibility(View.VISIBLE);
        } else if (TitleModeType.SCROLL == type) {
            centerZones.setVisibility(View.GONE);
            hsvCenterZones.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only text items are affected, because only their tag is a TextView; custom-view wrappers
     * have no tag. Nothing changes while the row is hidden, and items added later keep their own
     * colors.
     */
    public void setMenuItemTitleColor(int color) {
        if (menuZones != null && menuZones.getVisibility() == View.VISIBLE) {
            final int childCount = menuZones.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = menuZones.getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof TextView) {
                    ((TextView) tag).setTextColor(color);
                }
            }
        }
    }

    public void setLeftZoneOnClickListener(OnClickListener listener) {
        leftZoneText.setOnClickListener(listener);
        backImageView.setOnClickListener(listener);
    }

    /**
     * A resource id of 0 clears the compound drawable. Bounds must be set first because
     * setCompoundDrawables uses the drawable's own bounds. The selected state is reset, and the
     * back image gets the same resource.
     */
    public void setLeftZoneImageSrc(int iconRes) {
        Drawable d = null;
        if (iconRes != 0) {
            d = getResources().getDrawable(iconRes);
        }
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        leftZoneText.setCompoundDrawables(d, null, null, null);
        leftZoneText.setSelected(false);

        backImageView.setImageResource(iconRes);
    }

    public void setLeftZoneImageDrawable(Drawable d) {
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        leftZoneText.setCompoundDrawables(d, null, null, null);
        leftZoneText.setSelected(false);

        backImageView.setImageDrawable(d);
    }

    /**
     * The back image and the left text are shown one at a time, never both.
     */
    public void setBackImageViewVisible(boolean backVisible) {
        backImageView.setVisibility(backVisible ? View.VISIBLE : View.GONE);
        leftZoneText.setVisibility(backVisible ? View.GONE : View.VISIBLE);
    }

    public void setLeftZoneImageSelected(boolean selected) {
        leftZoneText.setSelected(selected);
    }

    public boolean isLeftZoneSelected() {
        return leftZoneText.isSelected();
    }

    public void setLeftSecondViewVisibility(int visibility) {
        if (leftSecondView.getVisibility() != visibility) {
            leftSecondView.setVisibility(visibility);
        }
    }

    /**
     * Replaces any text with the resource drawn on the left at its intrinsic size, and removes
     * padding.
     */
    public void setLeftSecondViewImageRes(int res) {
        leftSecondView.setText("");
        leftSecondView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        ViewUtils.setPadding(leftSecondView, 0, 0, 0, 0);
    }

    public void setLeftSecondViewClickListener(OnClickListener listener) {
        leftSecondView.setOnClickListener(listener);
    }

    public void setLeftTitleInvalidate(boolean leftTitleInvalidate) {
        this.leftTitleInvalidate = leftTitleInvalidate;
    }

    public void setLeftTitle(String title) {
        leftZoneText.setText(title);
        requestLayout();
    }

    public void setRightMenuImageSrc(int iconRes) {
        rightMenuImage.setImageResource(iconRes);
    }

    public void setImgZoneBackgroundResource(int id) {
        leftZoneText.setBackgroundResource(id);
        backImageView.setBackgroundResource(id);
        leftSecondView.setBackgroundResource(id);
        rightMenuImage.setBackgroundResource(id);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setOnMenuItemsUpdateListener(BasePopupMenu.OnMenuItemsUpdateListener l) {
        menuItemsUpdateListener = l;
    }

    /**
     * Stored so a popup created later picks it up in ensureMenuPopup; an existing popup is updated
     * now.
     */
    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener l) {
        menuItemClickListener = l;
        if (menuPopup != null) {
            menuPopup.setOnMenuItemClickListener(menuItemClickListener);
        }
    }

    public void setLeftZoneVisible(boolean show) {
        leftZones.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static enum TitleModeType {
        MARQUEE, SCROLL
    }

    public static interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown claims the gesture, which a GestureDetector needs to
            // follow later events through to a double tap.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClick(ActionBar.this);
            }
            return super.onDoubleTap(e);
        }

    }

    /**
     * The overridden setOnClickListener stores the bar's listener and registers the wrapper
     * itself. A click then runs the bar's listener with the wrapper as the view, followed by
     * performClick on the wrapped view so its own listener fires as well.
     */
    private class ClickWrapperLayout extends FrameLayout implements OnClickListener {

        private View wrappedView;
        private OnClickListener clickListener;

        public ClickWrapperLayout(Context context, View view) {
            super(context);
            wrappedView = view;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            if (wrappedView != null) {
                wrappedView.performClick();
            }
        }

        @Override
        public void setOnClickListener(OnClickListener l) {
            clickListener = l;
            super.setOnClickListener(this);
        }
    }

    /**
     * Passes the call through to CommonUtils.
     */
    public static int getStatusBarHeight(Context context) {
        return CommonUtils.getStatusBarHeight(context);
    }

}
