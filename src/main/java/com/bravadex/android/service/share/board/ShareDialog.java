/*
 * Bottom-anchored share board dialog. onCreate sizes the window to full width, dims what lies
 * behind it and calls initView, which fills a GridView with one column per platform through
 * ShareAdapter. Taps on the root view cancel the dialog via DismissClickListener. Grid taps go
 * through ItemClickListener to selectPlatform, which checks that the needed app is installed,
 * shows a toast if it is not, reports the outcome to the PlatformResultListener and dismisses only
 * on success. setPlatforms and setNightMode must be called before the dialog is first shown,
 * because initView reads both once.
 */
package com.bravadex.android.service.share.board;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bravadex.android.service.PlatformConfig;
import com.bravadex.android.service.R;
import com.bravadex.android.service.utils.AppInstallUtils;
import com.bravadex.android.service.weixin.WeixinHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog{

    private RelativeLayout rootView;
    private GridView gridView;
    private ShareAdapter adapter;
    private PlatformResultListener listener;
    private boolean nightMode;

    /**
     * Package-private so ItemClickListener can map a grid position back to a platform; initView
     * replaces it with a default list when it is empty.
     */
    List<PlatformConfig.PLATFORM> platforms = new ArrayList<PlatformConfig.PLATFORM>();

    public ShareDialog(Context context) {
        super(context, R.style.umeng_socialize_shareboard);

    }

    /**
     * Receives each selection with whether the required app was found; success is true for
     * platforms that have no install check.
     */
    public interface PlatformResultListener{

        void onPlatformResult(PlatformConfig.PLATFORM platform, boolean success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_socialize_shareboard_page);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        // Dim level on a 0 to 1 scale for the content behind the board.
        lp.dimAmount=0.7f;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.umeng_socialize_shareboard_animation);
        initView();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setListener(PlatformResultListener listener) {
        this.listener = listener;
    }

    private void initView() {
        rootView = findViewById(R.id.root_view);
        gridView = findViewById(R.id.share_mode_gridview);
        // A transparent selector hides the default highlight on tapped cells.
        gridView.setSelector(new ColorDrawable(0));

        // Default order when no list was set: WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE.
        if (platforms == null || platforms.isEmpty()){
            platforms = new ArrayList<>();
            platforms.add(PlatformConfig.PLATFORM.WEIXIN);
            platforms.add(PlatformConfig.PLATFORM.WEIXIN_CIRCLE);
            platforms.add(PlatformConfig.PLATFORM.SINA);
            platforms.add(PlatformConfig.PLATFORM.QQ);
            platforms.add(PlatformConfig.PLATFORM.QZONE);
        }
        // All platforms share one row; with the five defaults the grid has five columns.
        gridView.setNumColumns(platforms.size());

        adapter = new ShareAdapter(getContext(), platforms);
        adapter.setNightMode(nightMode);

        gridView.setAdapter(adapter);

        // 监听dialog消失事件
        rootView.setOnClickListener(new DismissClickListener(this));
        gridView.setOnItemClickListener(new ItemClickListener(this));
    }

    final void selectPlatform(PlatformConfig.PLATFORM platform) {
        boolean install = true;
        // WEIXIN and WEIXIN_CIRCLE need the app checked by WeixinHelper, and QQ and QZONE need the
        // one checked by AppInstallUtils.isQqInstalled. SINA and any other platform skip both
        // checks and count as installed.
        if (platform == PlatformConfig.PLATFORM.WEIXIN || platform == PlatformConfig.PLATFORM.WEIXIN_CIRCLE) {
            if (!WeixinHelper.isWeixinInstalled(getContext())) {
                Toast.makeText(getContext(), getContext().getString(R.string.umeng_socialize_text_weixin_no_install), Toast.LENGTH_SHORT).show();
                install = false;
            }
        }

        if (platform == PlatformConfig.PLATFORM.QQ || platform == PlatformConfig.PLATFORM.QZONE) {
            if (!AppInstallUtils.isQqInstalled(getContext())) {
                Toast.makeText(getContext(), getContext().getString(R.string.umeng_socialize_text_qq_no_install), Toast.LENGTH_SHORT).show();
                install = false;
            }
        }

        // The listener hears about failures too. On failure the dialog stays open so another
        // platform can be picked.
        if (listener != null) {
            listener.onPlatformResult(platform, install);
        }
        if (install) {
            dismiss();
        }
    }

    /**
     * A null argument is ignored, so the previous list stays in place. An empty list is swapped
     * for the defaults when initView runs.
     */
    public void setPlatforms(List<PlatformConfig.PLATFORM> platforms) {
        if (platforms != null) {
            this.platforms = platforms;
        }
    }
}
