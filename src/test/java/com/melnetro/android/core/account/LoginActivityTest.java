package com.melnetro.android.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.melnetro.android.R;
import com.melnetro.android.core.account.login.LoginAssistActivity;
import com.melnetro.android.utils.LazyHolder;
import com.melnetro.stub.Store;
import com.melnetro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Sign-in from LoginActivity through the QQ and TaoBao stand-ins and the server's auth/login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;
    private Application app;
    private BaseAccountManager am;
    private final int[] result = {Integer.MIN_VALUE};
    private final Account[] changedTo = new Account[1];

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Field holder = AccountProvider.class.getDeclaredField("holder");
        holder.setAccessible(true);
        ((LazyHolder<?>) holder.get(null)).clear();
        am = AccountProvider.getAccountManager();
        am.logout();
        AccountManagerTest.waitFor(() -> am.isActivated());
        am.addStatusListener((oldAccount, newAccount) -> changedTo[0] = newAccount);
    }

    /** Opens LoginActivity the way the app's callers do. */
    private LoginActivity openLogin() {
        am.loginWithCallback(app, new LoginIntent.Builder().build(), code -> result[0] = code);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Taps one provider's button; the provider's SDK runs in LoginAssistActivity. */
    private LoginActivity openAndTap(int buttonId) {
        LoginActivity login = openLogin();
        login.findViewById(buttonId).performClick();
        Intent assist = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginAssistActivity.class.getName(), assist.getComponent().getClassName());
        Robolectric.buildActivity(LoginAssistActivity.class, assist).setup();
        return login;
    }

    private static void answerStandIn(int button) {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the stand-in sign-in asks the user", dialog);
        dialog.getButton(button).performClick();
    }

    @Test
    public void qqSignInMakesASignedInUser() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);

        LoginActivity login = openAndTap(R.id.qq_login);
        answerStandIn(DialogInterface.BUTTON_POSITIVE);
        AccountManagerTest.waitFor(() -> result[0] != Integer.MIN_VALUE);

        assertEquals(0, result[0]);
        assertTrue(login.isFinishing());
        Account account = am.getAccount();
        assertTrue(am.isLogin());
        assertEquals(4, account.loginType);
        assertEquals(account.uid, changedTo[0].uid);
        Store.User user = server.store().userByTsid(account.session);
        assertEquals(2, user.userType);
        assertEquals(account.openId, user.attrs.get("thirdKey"));
        assertEquals(account.displayName, user.attrs.get("nickName"));
    }

    @Test
    public void cancelledSignInReportsCancel() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);

        LoginActivity login = openAndTap(R.id.qq_login);
        answerStandIn(DialogInterface.BUTTON_NEGATIVE);
        ShadowLooper.idleMainLooper();
        login.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertEquals(-2, result[0]);
        assertFalse(am.isLogin());
    }

    @Test
    public void qqSignInNeedsQq() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.qq_login).performClick();

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(am.isLogin());
    }

    @Test
    public void taoBaoSignInMakesASignedInUser() throws Exception {
        openAndTap(R.id.taobao_login);
        answerStandIn(DialogInterface.BUTTON_POSITIVE);
        AccountManagerTest.waitFor(() -> result[0] != Integer.MIN_VALUE);

        assertEquals(0, result[0]);
        assertEquals(1, am.getAccount().loginType);
        assertEquals(2, server.store().userByTsid(am.getAccount().session).userType);
    }

    @Test
    public void aNewLoginCancelsThePendingListener() {
        int[] first = {Integer.MIN_VALUE};
        am.loginWithCallback(app, null, code -> first[0] = code);
        am.loginWithCallback(app, null, code -> result[0] = code);
        ShadowLooper.idleMainLooper();

        assertEquals(-2, first[0]);
        assertEquals(Integer.MIN_VALUE, result[0]);
    }
}
