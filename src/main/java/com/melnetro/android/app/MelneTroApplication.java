package com.melnetro.android.app;

import android.content.Context;

import com.bravadex.android.push.PushManager;
import com.bravadex.android.service.DebugConfig;
import com.bravadex.android.service.PlatformConfig;
import com.melnetro.android.DebugSwitch;
import com.melnetro.android.PushMessageService;
import com.melnetro.android.app.config.AppConfig;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.external.push.DefaultNotificationProvider;
import com.melnetro.android.core.external.push.NotificationClickHandler;
import com.melnetro.android.core.stats.WaIdsChecker;
import com.melnetro.android.core.stats.umeng.UmengAnalytics;
import com.melnetro.android.features.developer.DeveloperInit;
import com.melnetro.android.features.discovery.FeedRepositoryImpl;
import com.melnetro.android.features.reddot.RedDotManagerHook;
import com.melnetro.android.utils.AppServiceManager.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up configuration, crash handling, statistics, push and share before any
 * screen starts.
 */
public class MelneTroApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        // Channel and server environment come from config/config.ini and are read by everything
        // below.
        AppConfig.init(context);
        new CrashHandler().register();
        if (!isMainProcess()) {
            // Push and other SDK processes need nothing more.
            return;
        }
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        WaIdsChecker.init();
        Statistics.init(context, new RequestInterceptorImpl(this, context, new AnalyticsConfig(this)));
        UmengAnalytics.init(context);
        DeveloperInit.init(this);
        initPush(context);
        initShare();
    }

    private void initPush(Context context) {
        PushManager.setDebug(context, DebugSwitch.DEBUG);
        PushManager.register(context);
        // The notification is built by the app and its click is handled by the app; the message
        // service decides which messages are shown.
        PushManager.setMessageProvider(context, new DefaultNotificationProvider());
        PushManager.setClickHandler(context, new NotificationClickHandler());
        PushManager.setPushService(context, PushMessageService.class);
    }

    private void initShare() {
        DebugConfig.DEBUG = DebugSwitch.DEBUG;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setRedirectUrl("http://login.example");
    }

    /**
     * Services looked up through AppServiceManager: the feed store and the red dot hook.
     */
    @Override
    public List<Service<?>> getTaskListeners() {
        List<Service<?>> services = new ArrayList<Service<?>>();
        services.add(FeedRepositoryImpl.createFactory());
        services.add(RedDotManagerHook.createFactory());
        return services;
    }
}
