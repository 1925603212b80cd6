/*
 * Shows a dialog whose content is a single-choice ListView placed inside a padded FrameLayout.
 * SingleChoiceDialogBuilder collects a listener, a preselected id, items and an optional adapter.
 * It creates the dialog with a no-title style and copies those values onto it in onDialogCreated.
 * onCreate then builds the list and hands it to the builder as the content view. Rows come from
 * the supplied adapter, or from ChoiceAdapter over the DialogItem list. A click travels through
 * ItemClickForwarder to onItemClicked, which stores the position and, when the builder has no
 * positive button, dismisses the dialog and reports the position.
 */
package com.melnetro.android.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melnetro.android.lib.R;
import com.melnetro.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表样式的对话框
 * 该对话框的构造，内容布局，内容监听在此对话框中
 */
public class SingleChoiceDialog extends AlertDialog {
    private ListView mListView;
    private FrameLayout container;
    /**
     * Compared with each DialogItem id to pick the row shown checked; -1 by default, so no row
     * matches unless an item uses id -1. After a click it holds the clicked position.
     */
    private int checkedId = -1;
    private List<DialogItem> items;
    private OnChoiceListener listener;
    /**
     * When false, ChoiceAdapter rows are inflated without any check mark drawable.
     */
    private boolean showCheckMark = true;
    /**
     * When non-null, createContentView uses this instead of a ChoiceAdapter over items.
     */
    private ListAdapter adapter;
    /**
     * Passed to ListView.setDividerHeight, which takes pixels.
     */
    private int dividerHeight = 1;

    protected SingleChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // createContentView reads adapter, items and showCheckMark, so onDialogCreated must
        // already have copied them from the builder; without a builder the view is built but not
        // handed on.
        View contentView = createContentView();

        Builder builder = getBuilder();
        if (builder != null) {
            builder.setContentView(contentView);
        }
    }

    /**
     * With a builder that has no positive button, the click completes the choice: the dialog is
     * dismissed first and then the listener gets the position. Otherwise the position is only
     * stored.
     */
    protected void onItemClicked(View child, int checkedId) {
        this.checkedId = checkedId;

        if (null != getBuilder() && !getBuilder().hasPositiveButton()) {
            dismiss();
            if (listener != null) {
                listener.onChoice(checkedId);
            }
        }
    }

    private View createContentView() {
        ListView listView = new ListView(getContext());
        this.container = new FrameLayout(getContext());
        this.mListView = listView;
        if (this.adapter != null) {
            listView.setAdapter(this.adapter);
        } else {
            listView.setAdapter(new ChoiceAdapter());
        }
        FrameLayout.LayoutParams listlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Resources resources = getContext().getResources();
        // Both values are 10dp converted to pixels; leftPadding also sets the right margin and
        // topPadding the bottom margin.
        int leftPadding = CommonUtils.dpToPx(getContext(), 10);
        int topPadding = CommonUtils.dpToPx(getContext(), 10);
        listlp.leftMargin = leftPadding;
        listlp.rightMargin = leftPadding;
        listlp.bottomMargin = topPadding;
        listlp.topMargin = topPadding;
        listlp.gravity = Gravity.CENTER_HORIZONTAL;
        this.container.addView(listView, listlp);

        listView.setScrollbarFadingEnabled(Boolean.valueOf(true)); // 自动隐藏滑动条
        listView.setVerticalScrollBarEnabled(false);

        getBuilder();

        // Both divider colours are fully opaque greys: 68,68,68 in night mode and the lighter
        // 167,167,167 otherwise.
        if (isNightMode()) {
            listView.setDivider(new ColorDrawable(Color.argb(255, 68, 68, 68)));
        } else {
            listView.setDivider(new ColorDrawable(Color.argb(255,
                    167, 167, 167)));
        }

        // With a transparent selector the list draws no highlight of its own; ChoiceAdapter rows
        // carry their own background selector.
        listView.setSelector(new ColorDrawable(resources
                .getColor(android.R.color.transparent)));
        listView.setDividerHeight(dividerHeight);
        // Single-choice mode is what lets setItemChecked in ChoiceAdapter keep exactly one row
        // checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listView.setOnItemClickListener(new ItemClickForwarder(this));

        return this.container;
    }

    /**
     * 单选列表样式对话框构造
     */
    public static class SingleChoiceDialogBuilder extends Builder {
        private int checkedId = -1;
        private List<DialogItem> items;
        private OnChoiceListener listener;
        private boolean showCheckMark = true;
        private ListAdapter adapter;

        public SingleChoiceDialogBuilder(Context context) {
            super(context);
        }

        /**
         * Every dialog from this builder uses the NoTitleDialog style.
         */
        @Override
        protected AlertDialog createDialog(Context context) {
            return new SingleChoiceDialog(context, R.style.NoTitleDialog);
        }

        /**
         * Copies the builder state onto the dialog's private fields. The items list is assigned by
         * reference, so the builder and the dialog share one list.
         */
        @Override
        protected void onDialogCreated(AlertDialog dialog) {
            SingleChoiceDialog scDialog = (SingleChoiceDialog) dialog;
            scDialog.listener = this.listener;
            scDialog.checkedId = this.checkedId;
            scDialog.showCheckMark = this.showCheckMark;
            scDialog.items = this.items;
            scDialog.adapter = this.adapter;
        }

        /**
         * Sets the OnChoiceListener that onItemClicked calls with the clicked position.
         */
        public SingleChoiceDialogBuilder setKeyboardListener(
                OnChoiceListener listener) {
            this.listener = listener;
            return this;
        }

        public SingleChoiceDialogBuilder setCheckedId(int checkedId) {
            this.checkedId = checkedId;
            return this;
        }

        /**
         * Creates the list on first use and skips null items. Duplicates are kept, and rows appear
         * in the order they were added.
         */
        public SingleChoiceDialogBuilder addItem(DialogItem item) {
            if (items == null) {
                items = new ArrayList<DialogItem>();
            }
            if (item != null) {
                items.add(item);
            }
            return this;
        }

    }

    /**
     * Receives the value passed to onItemClicked, which is the clicked row's position.
     */
    public interface OnChoiceListener {
        void onChoice(int checkedId);
    }

    /**
     * 内部类，适配器，供单选列表使用
     */
    private class ChoiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 when no item was ever added, so the list shows nothing and getView is
            // never called.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so clicks are resolved by position and not by this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DialogItem item = items.get(position);
            CheckedTextView itemView;
            // Check mark drawable and background are set only when a row is freshly inflated.
            // Recycled rows keep what they got then, and only their text, checked state and tag
            // are refreshed.
            if (convertView == null) {
                itemView = (CheckedTextView) LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.select_dialog_singlechoice, parent, false);
                if (!showCheckMark) {
                    itemView.setCheckMarkDrawable(null);
                } else {
                    if (isNightMode()) {
                        itemView.setCheckMarkDrawable(R.drawable.checkbox_item_night_selector);
                    } else {
                        itemView.setCheckMarkDrawable(R.drawable.checkbox_item_day_selector);
                    }
                }
                itemView.setBackgroundResource(R.drawable.dialog_item_bg_selector);
            } else {
                itemView = (CheckedTextView) convertView;
            }
            itemView.setText(item.getText());
            // Marks the row whose DialogItem id equals checkedId. In single-choice mode this also
            // unchecks any other row.
            if (item.getId() == checkedId) {
                mListView.setItemChecked(position, true);
            }
            // Tags the row with its DialogItem so code holding the view can get the item back.
            itemView.setTag(item);
            return itemView;
        }
    }

    /**
     * Immutable id and text pair. The id is matched against checkedId, and the text is shown as
     * the row label.
     */
    public static class DialogItem {
        private int mId;
        private String mText;

        public DialogItem(int id, String text) {
            this.mId = id;
            this.mText = text;
        }

        public int getId() {
            return mId;
        }

        public String getText() {
            return mText;
        }

    }
}
