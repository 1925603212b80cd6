/*
 * Vertical LinearLayout that inflates one personal-center row and maps an ItemInfo onto it.
 * setData sets each child's text and visibility from the item, so a recycled view drops most state
 * from its previous row. The icon is replaced only when the new item has one, and the red point
 * changes only when there is a title. The view keeps the bound ItemInfo, so handlers can read it
 * back and hide the red point.
 */
package com.melnetro.android.features.personal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.utils.CommonUtils;

/**
 * 个人中心List中的单项的View
 */
public class PersonalItemView extends LinearLayout{

    private ImageView iconView;//图标
    private TextView titleView;//标题
    private TextView detailView;//详情文本
    private TextView buttonView;//按钮

    private ImageView arrowView;//箭头
    private View topLineView;//顶部横线
    private ImageView redPointView;//红点

    private View marginBottomLine;//靠左的底部分割线

    private View bottomLine;// 跟左边顶格的底部分割线
    private View gapView;//隔断空白

    /**
     * Set by setData; null until then, so getViewData returns null before the first bind.
     */
    private ItemInfo viewData;//该view中显示的数据

    public PersonalItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        // Attaches the inflated layout to this view, so the lookups in initView search it.
        LayoutInflater.from(context).inflate(R.layout.view_personal_item, this, true);
        // The row is at least 56dp high, converted to pixels for the current density.
        this.setMinimumHeight(CommonUtils.dpToPx(context, 56.0F));
        findViewById(R.id.item_content_container).setBackgroundResource(R.drawable.bg_common_item_selector);
        // Must run after inflation, because it looks up the inflated children.
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        iconView = (ImageView) findViewById(R.id.item_icon);
        titleView = (TextView) findViewById(R.id.item_title);
        detailView = (TextView) findViewById(R.id.item_detail);
        buttonView = (TextView) findViewById(R.id.item_button);
        arrowView = (ImageView) findViewById(R.id.item_arrow);
        topLineView = findViewById(R.id.item_top_line);
        redPointView = (ImageView) findViewById(R.id.red_point);
        marginBottomLine = findViewById(R.id.item_margin_bottom_line);
        bottomLine = findViewById(R.id.item_bottom_line);
        gapView = findViewById(R.id.item_gap);
    }

    /**
     * 设置要显示的数据
     */
    public void setData(ItemInfo viewData) {

        // viewData must not be null, since every branch below reads from it.
        this.viewData = viewData;

        //icon
        Drawable iconDrawable = viewData.getIconDrawable();
        // A null icon keeps whatever image the view already had, which may come from a recycled
        // row.
        if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable);
        }

        //title
        if (TextUtils.isEmpty(viewData.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            // The red point is updated only here; with an empty title its visibility stays as it
            // was before.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(viewData.getTitle());
            //红点
            if (viewData.hasRedPoint()) {
                redPointView.setVisibility(VISIBLE);
            } else {
                redPointView.setVisibility(GONE);
            }
        }

        //详情
        if (TextUtils.isEmpty(viewData.getDetail())) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(viewData.getDetail());
        }

        //按钮
        if (TextUtils.isEmpty(viewData.getButtonText())) {
            buttonView.setVisibility(View.GONE);
            // Clears any listener left from a recycled row.
            buttonView.setOnClickListener(null);
        } else {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(viewData.getButtonText());
            // The listener goes on the button, not on the whole row.
            buttonView.setOnClickListener(viewData.getClickListener());
        }

        //箭头
        arrowView.setVisibility(viewData.isShowArrow() ? View.VISIBLE : View.GONE);

        //顶部分割线
        topLineView.setVisibility(viewData.isTopLineVisible() ? View.VISIBLE : View.GONE);

        //底部的线
        if (viewData.getBottomLineType() == ItemInfo.ItemBottomLineType.NONE) {
            bottomLine.setVisibility(View.GONE);
            marginBottomLine.setVisibility(View.GONE);

        } else if (viewData.getBottomLineType() == ItemInfo.ItemBottomLineType.MARGIN_LINE) { //底部分割线靠左边
            bottomLine.setVisibility(View.GONE);
            marginBottomLine.setVisibility(View.VISIBLE);

        } else { //跟左边顶格的底部分割线
            // A null bottom-line type also reaches this branch.
            bottomLine.setVisibility(View.VISIBLE);
            marginBottomLine.setVisibility(View.GONE);
        }

        //gap
        gapView.setVisibility(viewData.isGapVisible() ? View.VISIBLE : View.GONE);
    }

    public ItemInfo getViewData() {
        return viewData;
    }

    /**
     * Changes only the view; the caller must clear the ItemInfo flag, or the next setData shows
     * the point again.
     */
    public void hideRedPoint() {
        redPointView.setVisibility(GONE);
    }

    /**
     * Changes only the shown text, not viewData, so the next setData restores the item's own
     * title.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
