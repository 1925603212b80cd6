/*
 * Draws one catalog row, either a group row (subPosition -1) or a child row. On each call bindItem
 * resets the text, colours, icon visibility and left margin, so a reused view keeps nothing from
 * its last item. The colours come from the reader's default ReaderStyle or from the current page
 * style, chosen by needDefaultTheme. The row is highlighted only when highlighting is on and both
 * its group and child positions match the selected pair.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.utils.DisplayUtils;

/**
 * 章节item view
 */
public class CatalogItemView extends RelativeLayout {
    private Context mContext;
    private Resources resources;

    private ImageView headerImage;
    private TextView titleText;
    private View lineView;
    private ImageView bagImage;

    /**
     * Child rows get the 52dp margin and group rows get the 8dp one; both are converted to pixels
     * once in init.
     */
    private int normalMargin;
    private int nestedMargin;

    /**
     * Defaults to true, so rows are highlighted unless setSelectedCurrentItem(false) is called.
     */
    private boolean selectedCurrentItem = true;

    /**
     * 是否使用阅读器默认主题
     */
    private boolean needDefaultTheme;

    public CatalogItemView(Context mContext) {
        this(mContext, null);
    }

    public CatalogItemView(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public CatalogItemView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        init(mContext);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        resources = mContext.getResources();
        normalMargin = DisplayUtils.dpToPx(mContext,52.0F);
        nestedMargin = DisplayUtils.dpToPx(mContext,8.0F);
        LayoutInflater.from(mContext).inflate(R.layout.reader_catalog_item, this);
        headerImage = (ImageView) findViewById(R.id.header_iv);
        titleText = (TextView) findViewById(R.id.catalogname_tv);
        lineView = findViewById(R.id.line_v);
        bagImage = (ImageView) findViewById(R.id.catalog_bag_iv);
    }

    public void setNeedDefaultTheme(boolean needDefaultTheme) {
        this.needDefaultTheme = needDefaultTheme;
    }

    /**
     * currentPosition and currentSubPosition locate this row (sub -1 for a group); the selected
     * pair is the highlighted entry. A null item returns early and leaves the previous content in
     * place.
     */
    public void bindItem(ChapterItem item, int currentPosition, int currentSubPosition,
                         int selectedFirstPosition, int selectedSubPosition) {
        if (item == null) {
            return;
        }
        titleText.setText(item.getChapterName());
        // Each flag is true only when its ChapterItem field equals exactly 1; any other value
        // counts as false.
        boolean isGray = 1 == item.getEndOffset();
        boolean isShowBookTag = 1 == item.getLineCount();
        boolean isShowPrice = 1 == item.getReadPosition();
        // The bag icon is hidden when either flag is 1 and shown otherwise.
        boolean isShowCredit = isShowBookTag || isShowPrice;
        if (isShowCredit) {
            bagImage.setVisibility(View.GONE);
        } else {
            bagImage.setVisibility(View.VISIBLE);
        }
        // Example: the selected pair (2,0) matches the child row (2,0), but not the group row
        // (2,-1), so only the child is highlighted.
        boolean selected = selectedCurrentItem
                && selectedFirstPosition == currentPosition //当前一级目录选中
                && selectedSubPosition == currentSubPosition; //当前二级目录选中

        ReaderStyle pageStyle;
        if (needDefaultTheme) {
            pageStyle = ReaderStyle.getDefaultStyle(); //阅读器默认主题
        } else {
            pageStyle = ReaderSettings.getInstance(mContext).getPageStyle();//跟随阅读器主题
        }
        // With a null style, the colours and images stay as they were from the previous bind.
        if (pageStyle != null) {
            lineView.setBackgroundColor(resources.getColor(pageStyle.getBoldWeight()));
            headerImage.setBackgroundResource(pageStyle.getFontStyle());

            if (isGray) {
                int textColor = resources.getColor(pageStyle.getUnderline());
                titleText.setTextColor(textColor);
            } else {
                int textColor = resources.getColor(pageStyle.getShadowColor());
                titleText.setTextColor(textColor);
            }
            // Runs after the gray or normal colour is set, so the highlight colour wins for a
            // selected row.
            if (selected) { //当前选中,高亮显示当前字体
                int textColor = resources.getColor(pageStyle.getShadowRadius());
                titleText.setTextColor(textColor);
            }
            bagImage.setImageResource(pageStyle.getShadowOffset());
        }
        // The existing LayoutParams object is changed in place; no new params are set.
        LayoutParams paramsTitle = (LayoutParams) titleText.getLayoutParams();
        if (currentSubPosition == -1) {
            // Only the first group hides its divider, so the list does not start with a line.
            if (currentPosition == 0) { //第一个分组不显示
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            headerImage.setVisibility(View.VISIBLE);
            paramsTitle.leftMargin = nestedMargin;
        } else {
            // Child rows show neither the header image nor the divider and use the wider margin.
            headerImage.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            paramsTitle.leftMargin = normalMargin;
        }
    }

    public void setSelectedCurrentItem(boolean selectedCurrentItem) {
        this.selectedCurrentItem = selectedCurrentItem;
    }
}
