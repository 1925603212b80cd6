package com.melnetro.android.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.melnetro.android.app.SystemBarTintManager;
import com.melnetro.android.app.SystemBarTintProvider;

/**
 * A page that is no Android fragment: it lives in a host (an activity, a tab or a pager) through a
 * {@link ContextHolder}, gets the host's lifecycle calls, and builds its view once through
 * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
 */
public abstract class ContentViewFactory implements SystemBarTintProvider {

    /**
     * The context a page is hosted in. The held context is an activity or another holder;
     * {@link #getHostContext()} gives the activity under them all.
     */
    public static class ContextHolder extends ContextWrapper implements SystemBarTintProvider {

        private final Context mHeldContext;
        private SystemBarTintManager mTintManager;

        public ContextHolder(Context context) {
            super(context);
            mHeldContext = context;
        }

        public Context getHeldContext() {
            return mHeldContext;
        }

        public Context getContext() {
            return mHeldContext;
        }

        /** The activity (or outermost context) that hosts the page. */
        public Context getHostContext() {
            Context context = mHeldContext;
            while (context instanceof ContextHolder) {
                context = ((ContextHolder) context).getHeldContext();
            }
            return context;
        }

        /** A manager of the host activity's own, made on first use. */
        @Override
        public SystemBarTintManager getSystemBarTintManager() {
            if (mTintManager == null) {
                Context host = getHostContext();
                if (host instanceof Activity) {
                    mTintManager = SystemBarTintManager.create((Activity) host);
                }
            }
            return mTintManager;
        }
    }

    private ContextHolder mContextHolder;
    private Bundle mParams;
    private Intent mIntent;
    private View mRootView;
    private View mCreatedView;

    private boolean mInitialized;
    private boolean mCreated;
    private boolean mResumed;
    private boolean mDestroyed;

    /**
     * Gives the factory's view, building the page first where needed: a page not yet initialized
     * is hosted in {@code context} (an activity or a holder), and one not yet created gets
     * onCreate.
     */
    public static View createViewIfNeed(ContentViewFactory factory, ViewGroup container, Context context) {
        if (!factory.isInitialized()) {
            ContextHolder holder = context instanceof ContextHolder
                    ? (ContextHolder) context : new ContextHolder(context);
            factory.initialize(holder, null);
        }
        if (!factory.mCreated) {
            factory.onCreate(factory.mParams, null);
        }
        View view = factory.mCreatedView;
        if (view == null) {
            view = factory.createView(container, null);
            factory.mCreatedView = view;
        } else {
            // A view built earlier leaves its old parent before it is placed again.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup && parent != container) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        return view;
    }

    public void initialize(ContextHolder contextHolder, Bundle params) {
        mContextHolder = contextHolder;
        mParams = params;
        mInitialized = true;
    }

    public void onCreate(Bundle params, Bundle savedState) {
        mCreated = true;
        if (params != null) {
            mParams = params;
        }
    }

    public Bundle getParams() {
        return mParams;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }

    /**
     * Builds the page's view; subclasses that wrap it call this first.
     */
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateView(LayoutInflater.from(getContext()), container, savedInstanceState);
        if (mRootView == null) {
            mRootView = view;
        }
        return view;
    }

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public View getRootView() {
        return mRootView;
    }

    /** The host activity, or null before the page is initialized. */
    public Context getContext() {
        return mContextHolder != null ? mContextHolder.getHostContext() : null;
    }

    public ContextHolder getActivityContext() {
        return mContextHolder;
    }

    @Override
    public SystemBarTintManager getSystemBarTintManager() {
        return mContextHolder != null ? mContextHolder.getSystemBarTintManager() : null;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        mResumed = false;
        mDestroyed = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public boolean isResumed() {
        return mResumed;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /** Closes the host activity. */
    public void finish() {
        Context host = getContext();
        if (host instanceof Activity) {
            ((Activity) host).finish();
        }
    }

    public void onBackPressed() {
        Context host = getContext();
        if (host instanceof Activity) {
            ((Activity) host).onBackPressed();
        }
    }
}
