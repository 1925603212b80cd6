/*
 * One grid cell of the share board. It inflates an item layout holding an icon and a text label,
 * and setData then picks the icon, label text and text color for a PLATFORM. The night-mode flag
 * is fixed at construction and chooses between the normal and night drawables and colors.
 * ShareAdapter creates these cells and calls setData on every getView, so one cell can show
 * different platforms over time.
 */
package com.bravadex.android.service.share.board;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.service.PlatformConfig;
import com.bravadex.android.service.R;

public class ShareItemView extends FrameLayout{

    private ImageView icon;
    private TextView label;
    private boolean nightMode;
    public ShareItemView(Context context, boolean nightMode) {
        super(context);
        this.nightMode = nightMode;
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root lets the item's XML layout params be read, while attachToRoot
        // false leaves the attaching to the addView call.
        addView(LayoutInflater.from(context).inflate(R.layout.umeng_socialize_shareboard_item, this, false));
        icon = findViewById(R.id.share_icon);
        label = findViewById(R.id.share_mode);
    }

    public void setData(PlatformConfig.PLATFORM platform) {
        // Unlisted platforms fall through to default and keep whatever icon and text the cell
        // already shows.
        switch (platform) {
            case WEIXIN:
                icon.setImageResource(nightMode ? R.drawable.umeng_socialize_wechat_night : R.drawable.umeng_socialize_wechat);
                label.setText(getContext().getString(R.string.umeng_socialize_text_weixin_key));
                break;
            case WEIXIN_CIRCLE:
                icon.setImageResource(nightMode ? R.drawable.umeng_socialize_wxcircle_night : R.drawable.umeng_socialize_wxcircle);
                label.setText(getContext().getString(R.string.umeng_socialize_text_weixin_circle_key));
                break;
            case SINA:
                icon.setImageResource(nightMode ? R.drawable.umeng_socialize_sina_night : R.drawable.umeng_socialize_sina);
                label.setText(getContext().getString(R.string.umeng_socialize_text_sina_key));
                break;
            case QQ:
                icon.setImageResource(nightMode ? R.drawable.umeng_socialize_qq_night : R.drawable.umeng_socialize_qq);
                label.setText(getContext().getString(R.string.umeng_socialize_text_qq_key));
                break;
            case QZONE:
                icon.setImageResource(nightMode ? R.drawable.umeng_socialize_qzone_night : R.drawable.umeng_socialize_qzone);
                label.setText(getContext().getString(R.string.umeng_socialize_text_qq_zone_key));
                break;
            default:
                break;
        }
        // The text color is set on every call, whatever the platform, from the night or the normal
        // color resource.
        label.setTextColor(nightMode ? getResources().getColor(R.color.umeng_socialize_text_color_night)
                :getResources().getColor(R.color.umeng_socialize_text_color));
    }
}
