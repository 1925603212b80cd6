/*
 * Follow/unfollow button. A click plays a three-step press animation and swaps the label for a
 * spinner. It then starts an asynchronous request through FollowWmManager. WmInfo.isVisible serves
 * as the in-flight flag: it is set before the request, cleared in handleFollowResult, and makes
 * bindWmState keep the spinner up. FollowResultListener brings the result back on the UI thread,
 * toggles the follow state, posts a FollowEventObject and rebinds the UI.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.ui.SafeClickListener;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ReflectProxyFactory;
import com.melnetro.android.utils.ToastUtils;
import com.melnetro.android.utils.event.bus.EventBus;

public class FollowView extends RelativeLayout {
    static final boolean DEBUG = DebugSwitch.DEBUG;
    RelativeLayout    rootLayout;
    WmInfo wmInfo;
    FollowWmManager.FollowResultCallback followCallback;

    private TextView labelView;
    private ImageView loadingIcon;
    /**
     * The same listener goes on both the inner root layout and this view, so either one starts the
     * follow flow.
     */
    private SafeClickListener clickListener = new FollowClickListener(this);

    private ScaleAnimation shrinkAnimation;
    private Animation      loadingAnimation;
    /**
     * Created once per view and wrapped with ReflectProxyFactory for each request.
     */
    private FollowWmManager.FollowResultCallback followResultListener = new FollowResultListener(this);

    private Resources resources;
    private Context   mContext;

    public void setFollowCallBack(FollowWmManager.FollowResultCallback listener) {
        followCallback = listener;
    }

    public FollowView(Context context) {
        this(context, null);
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        resources = context.getResources();
        initData();
        initViews(context);
        initAnimations();
    }

    private void initData() {
    }

    private void initAnimations() {
        createScaleAnimations();
        loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_loading_follow);
        loadingAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Three chained 70 ms scales around the centre: shrink 1.0 to 0.95, then 0.95 to 1.05, then
     * 1.05 to 1.0, about 210 ms in total. Each listener starts the next step when its own step
     * ends.
     */
    private void createScaleAnimations() {
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        ScaleAnimation endAnim = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        endAnim.setInterpolator(interpolator);
        endAnim.setDuration(70);

        ScaleAnimation shrinkBackAnim = new ScaleAnimation(0.95f, 1.05f, 0.95f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkBackAnim.setInterpolator(interpolator);
        shrinkBackAnim.setDuration(70);
        shrinkBackAnim.setAnimationListener(new ShrinkBackListener(this, endAnim));

        shrinkAnimation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setInterpolator(interpolator);
        shrinkAnimation.setDuration(70);
        shrinkAnimation.setAnimationListener(new PressEndListener(this, shrinkBackAnim));
    }

    private void initViews(Context context) {
        setMinimumWidth(CommonUtils.dpToPx(context, 60f));
        setMinimumHeight(CommonUtils.dpToPx(context, 28f));

        LayoutInflater.from(context).inflate(R.layout.view_follow, this);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        rootLayout.setOnClickListener(clickListener);

        labelView = (TextView) findViewById(R.id.follow_text);
        loadingIcon = (ImageView) findViewById(R.id.follow_loading);

        setOnClickListener(clickListener);
    }

    /**
     * The press animation plays on every click once an item is bound, but a request starts only
     * when none is in flight. followType is 0 for an item already followed (unfollow) and 1
     * otherwise.
     */
    final void onFollowClick() {
        if (wmInfo != null) {
            rootLayout.startAnimation(shrinkAnimation);
            if (!wmInfo.isVisible()) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.show(R.string.no_network);
                } else {
                    showLoading(false);
                    // Marks the request as in flight so further clicks, and rebinds by a list
                    // adapter, keep showing the spinner.
                    wmInfo.setVisible(true);
                    FollowWmManager.followAsync(wmInfo, wmInfo.isFollowed() ? 0 : 1, ReflectProxyFactory.wrap(followResultListener));
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the icon's layout space. The icon is picked from the follow state before the
     * request toggles it.
     */
    private void setProgressBarShow(boolean show) {
        loadingIcon.setVisibility(show ? VISIBLE : INVISIBLE);
        if (show) {
            if (wmInfo.isFollowed()) {
                loadingIcon.setImageResource(R.drawable.img_cancel_follow_loading);
            } else {
                loadingIcon.setImageResource(R.drawable.img_add_follow_loading);
            }
            startAnimation(loadingIcon, loadingAnimation);
        } else {
            stopAnimation(loadingIcon);
        }
    }

    /**
     * Leaves a running animation alone, so repeated calls do not restart the spinner.
     */
    public static void startAnimation(View view, Animation animation) {
        if (view.getAnimation() == null || view.getAnimation().hasEnded()) {
            view.startAnimation(animation);
        }
    }

    public static void stopAnimation(View view) {
        view.clearAnimation();
    }

    /**
     * Always restores the label first. On failure a toast appears only when getErrorMessageRes
     * returns a non-zero id, so result -3 shows nothing.
     */
    final void updateUI(WmInfo wmInfo, int result) {
        showLoading(true);
        if (FollowWmManager.isFollowSuccess(result)) {
            if (DEBUG) Logger.debug("FollowView", "updateUI========" + wmInfo.getWmName());
            bindWmInfo(wmInfo);
        } else {
            int resId = FollowWmManager.getErrorMessageRes(result);
            if (FollowWmManager.isErrorCode(resId)) {
                ToastUtils.show(resId);
            }
        }
    }

    /**
     * Always clears the in-flight flag; on success the state is flipped locally, because the
     * request asked the server to toggle it.
     */
    final void handleFollowResult(WmInfo wmInfo, int result) {
        wmInfo.setVisible(false);
        if (FollowWmManager.isFollowSuccess(result)) {
            wmInfo.setFollowed(!wmInfo.isFollowed()); // 变换关注状态
            notifyFollowChanged(wmInfo.getWmId(), wmInfo.isFollowed());
        }
    }

    private void notifyFollowChanged(String wmID, boolean isFollowed) {
        FollowEventObject object = new FollowEventObject();
        object.wmId = wmID;
        object.isFollowed = isFollowed;
        object.context = mContext;
        EventBus.post(object);
    }

    public FollowView bindWmInfo(WmInfo wmInfo) {
        this.wmInfo = wmInfo;
        return bindWmState(wmInfo.getWmId(), wmInfo.isFollowed());
    }

    /**
     * Changes the id and follow state of the currently bound WmInfo object, creating one if none
     * is bound. The label text is only refreshed when no request is in flight.
     */
    public FollowView bindWmState(String wmID, boolean isFollowed) {
        if (wmInfo == null) {
            wmInfo = new WmInfo();
        }
        wmInfo.setWmId(wmID);
        wmInfo.setFollowed(isFollowed);

        // 请求进行中则显示加载状态
        if (wmInfo.isVisible()) {
            showLoading(false);
        } else {
            showLoading(true);
            labelView.setText(isFollowed ? resources.getText(R.string.wmcategory_followed) : resources.getText(R.string.wmcategory_notfollowed));
        }

        rootLayout.setBackgroundResource(isFollowed ? R.drawable.btn_common_yellow_selector : R.drawable.btn_common_yellow_hollow_selector);
        labelView.setTextColor(isFollowed ? resources.getColor(R.color.common_white) : resources.getColor(R.color.common_yellow));
        return this;
    }

    /**
     * true shows the label and hides the spinner, false does the opposite.
     */
    private void showLoading(boolean normal) {
        if (normal) {
            setProgressBarShow(false);
            labelView.setVisibility(VISIBLE);
        } else {
            labelView.setVisibility(GONE);
            setProgressBarShow(true);
        }
    }

    /**
     * Refuses to become pressed while the parent is pressed, so pressing a whole row does not
     * highlight this button too; releasing always passes through.
     */
    @Override
    public void setPressed(boolean pressed) {
        final ViewParent parent = getParent();
        if (!pressed || !(parent instanceof View) || !((View) parent).isPressed()) {
            super.setPressed(pressed);
        }
    }
}
