/*
 * Checks AccountHeaderView under Robolectric, once for a guest and once for a signed-in user,
 * against StubServer. setUp clears the account manager that AccountProvider holds lazily, resets
 * ClickUtils' last tap time, then logs out and waits for activation, so each test begins as a
 * guest with a known uid. showHeader places a header in a bare activity and refreshes it.
 * tapPortrait sends a down/up pair at the portrait's position. Each test then reads the next
 * started activity from the application's shadow to see where the tap led.
 */
package com.melnetro.android.core.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountManagerTest;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountSyncManager;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.core.account.LoginActivity;
import com.melnetro.android.features.personal.UserProfileActivity;
import com.melnetro.android.utils.ClickUtils;
import com.melnetro.android.utils.LazyHolder;
import com.melnetro.stub.StubServer;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The personal tab's header for a guest and for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHeaderViewTest {
    private Application app;
    private BaseAccountManager am;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The holder is a private static field, so it is reached by reflection; clearing it makes
        // getAccountManager build a new manager instead of reusing the one an earlier test left
        // signed in.
        Field holder = AccountProvider.class.getDeclaredField("holder");
        holder.setAccessible(true);
        ((LazyHolder<?>) holder.get(null)).clear();
        // The double-tap guard's last tap outlives a test, while the clock starts again.
        Field lastTap = ClickUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // Zero matches the clock a new test starts with; a larger leftover value could put the
        // first tap inside the guard's window and drop it.
        lastTap.setLong(null, 0);
        am = AccountProvider.getAccountManager();
        // logout alone does not yield a usable guest; the wait blocks until isActivated is true,
        // so getAccount().uid is set before any test reads it.
        am.logout();
        AccountManagerTest.waitFor(() -> am.isActivated());
    }

    /** A header on screen, as the personal tab shows it. */
    private AccountHeaderView showHeader() {
        // setup() takes the activity through create, start and resume, so the header is attached
        // to a resumed window and has a size for tapPortrait.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountHeaderView header = new AccountHeaderView(activity);
        activity.setContentView(header);
        header.refresh(false);
        // The double-tap guard measures from uptime 0; a device has been up longer than a tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return header;
    }

    /** A finger's tap on the portrait's spot: the view drawn on top there takes it. */
    private static void tapPortrait(ViewGroup header) {
        // Child 0 is treated as the row that holds the portrait; its padding and height locate the
        // touch.
        View row = header.getChildAt(0);
        // 32 dp past the row's left padding, in pixels: at density 1.5 with 24 px padding, x is 24
        // + 48 = 72.
        float x = row.getPaddingLeft() + row.getResources().getDisplayMetrics().density * 32;
        float y = row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The events go to the header, not to a chosen child, so normal touch dispatch decides
        // which view receives them, whichever one is drawn on top at that point.
        header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A View posts its click after ACTION_UP; idling runs that click and any activity start it
        // makes.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void guestSeesTheirIdAndALoginButton() {
        AccountHeaderView header = showHeader();

        assertEquals(View.VISIBLE, header.findViewById(R.id.account_unlogin_layout).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.account_login_layout).getVisibility());
        assertEquals(app.getString(R.string.user_id, am.getAccount().uid),
                ((TextView) header.findViewById(R.id.guest_user_id)).getText().toString());

        // A guest's tap on the default portrait asks to sign in.
        tapPortrait(header);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserSeesNameAndId() {
        // syncAccountToServer must succeed before the header is built, so that showHeader's
        // refresh finds a signed-in account with this display name.
        Account third = new Account.Builder().setLoginType(1).setOpenId("HEADER-OPENID")
                .setDisplayName("Header Reader").setAccessToken("HEADER-OPENID").build();
        assertTrue(AccountSyncManager.getInstance().syncAccountToServer(third).success);

        AccountHeaderView header = showHeader();

        assertEquals(View.VISIBLE, header.findViewById(R.id.account_login_layout).getVisibility());
        assertEquals("Header Reader", ((TextView) header.findViewById(R.id.user_name)).getText().toString());
        assertEquals(app.getString(R.string.user_id, am.getAccount().uid),
                ((TextView) header.findViewById(R.id.user_id)).getText().toString());

        // The loaded portrait shows, not the default one, and a tap on it opens the profile.
        assertTrue(header.portraitView.isShown());
        // isShown also requires every ancestor to be visible, so a default portrait inside a
        // hidden layout counts as not shown.
        assertFalse(header.findViewById(R.id.account_default_portrait).isShown());
        tapPortrait(header);
        assertEquals(UserProfileActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
