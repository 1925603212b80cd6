/*
 * Drives sign-in from LoginActivity for the QQ, TaoBao, Weibo and WeChat buttons.
 * loginWithCallback starts LoginActivity. A provider button then starts LoginAssistActivity, or
 * for WeChat the answer arrives at WXEntryActivity. Each provider flow asks through an
 * AlertDialog, and its positive or negative button decides the outcome. The login callback stores
 * its code in result and the status listener stores the new account in changedTo, so tests can
 * compare both with the Store on StubServer. setUp resets the cached account manager and waits for
 * an active guest before each test.
 */
package com.melnetro.android.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.melnetro.android.R;
import com.melnetro.android.core.account.login.LoginAssistActivity;
import com.melnetro.android.utils.LazyHolder;
import com.melnetro.android.wxapi.WXEntryActivity;
import com.melnetro.stub.Store;
import com.melnetro.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Sign-in from LoginActivity through the QQ, TaoBao, Weibo and WeChat stand-ins and the server's
 * auth/login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;
    private Application app;
    private BaseAccountManager am;
    /**
     * Integer.MIN_VALUE means that no code has arrived yet, and the tests wait until it changes.
     * The array lets the lambdas write the value.
     */
    private final int[] result = {Integer.MIN_VALUE};
    /**
     * The status listener writes the latest new account into this one-slot holder.
     */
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
        // Every test starts from an activated guest, which a sign-in then replaces.
        AccountManagerTest.waitFor(() -> am.isActivated());
        am.addStatusListener((oldAccount, newAccount) -> changedTo[0] = newAccount);
    }

    /** Opens LoginActivity the way the app's callers do. */
    private LoginActivity openLogin() {
        am.loginWithCallback(app, new LoginIntent.Builder().build(), code -> result[0] = code);
        // The intent the manager started is captured from the application's shadow and built into
        // a real LoginActivity, keeping whatever extras the manager put in it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Taps one provider's button; the provider's SDK runs in LoginAssistActivity. */
    private LoginActivity openAndTap(int buttonId) {
        LoginActivity login = openLogin();
        login.findViewById(buttonId).performClick();
        // The assist screen is started from the login screen, so its intent is read from that
        // activity's shadow, not the application's.
        Intent assist = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginAssistActivity.class.getName(), assist.getComponent().getClassName());
        // The assist screen has to be created for the provider flow to run. No reference is kept
        // because the outcome comes back through the dialog and the callback.
        Robolectric.buildActivity(LoginAssistActivity.class, assist).setup();
        return login;
    }

    private static void answerStandIn(int button) {
        // Advances the main looper by 500 ms so a delayed dialog has appeared, then presses the
        // given button on the latest AlertDialog. It fails if no dialog was shown.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the stand-in sign-in asks the user", dialog);
        dialog.getButton(button).performClick();
    }

    @Test
    public void qqSignInMakesASignedInUser() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package under QQ's name lets the app's installed-app check pass. Without
        // it the QQ button starts nothing, as qqSignInNeedsQq shows.
        shadowOf(app.getPackageManager()).installPackage(qq);

        LoginActivity login = openAndTap(R.id.qq_login);
        answerStandIn(DialogInterface.BUTTON_POSITIVE);
        AccountManagerTest.waitFor(() -> result[0] != Integer.MIN_VALUE);

        // Code 0 means the sign-in succeeded, and the login screen then finishes itself.
        assertEquals(0, result[0]);
        assertTrue(login.isFinishing());
        Account account = am.getAccount();
        assertTrue(am.isLogin());
        assertEquals(4, account.loginType);
        assertEquals(account.uid, changedTo[0].uid);
        Store.User user = server.store().userByTsid(account.session);
        // The server records the signed-in user as type 2, storing the openId as thirdKey and the
        // display name as nickName.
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
        // After the cancel in the dialog, pressing back on the login screen delivers -2 to the
        // callback. The same code marks a cancelled listener in
        // aNewLoginCancelsThePendingListener.
        login.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertEquals(-2, result[0]);
        assertFalse(am.isLogin());
    }

    @Test
    public void qqSignInNeedsQq() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.qq_login).performClick();

        // Without the QQ package installed, the click starts no assist screen and no sign-in
        // happens.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(am.isLogin());
    }

    @Test
    public void taoBaoSignInMakesASignedInUser() throws Exception {
        // TaoBao needs no installed package and signs in with login type 1.
        openAndTap(R.id.taobao_login);
        answerStandIn(DialogInterface.BUTTON_POSITIVE);
        AccountManagerTest.waitFor(() -> result[0] != Integer.MIN_VALUE);

        assertEquals(0, result[0]);
        assertEquals(1, am.getAccount().loginType);
        assertEquals(2, server.store().userByTsid(am.getAccount().session).userType);
    }

    /** Signs in with Weibo, allowed in the SDK stand-in; the app then asks Weibo for the user. */
    private Account weiboSignIn() throws Exception {
        // The reset makes the wait below see this sign-in's code rather than one left from an
        // earlier call.
        result[0] = Integer.MIN_VALUE;
        openAndTap(R.id.weibo_login);
        answerStandIn(DialogInterface.BUTTON_POSITIVE);
        AccountManagerTest.waitFor(() -> result[0] != Integer.MIN_VALUE);
        return am.getAccount();
    }

    /** Taps WeChat sign-in; WeChat's answer comes to its entry activity, where the stand-in asks. */
    private void weixinSignIn(LoginActivity login, int button) {
        login.findViewById(R.id.weixin_login).performClick();
        // The WeChat entry intent is read from the application's shadow, not from the login
        // screen's.
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
        answerStandIn(button);
    }

    private JSONObject providerUser(String table, String id) {
        // Reads a provider's user table from the Store, keyed by the provider's user id, creating
        // an empty ConcurrentHashMap if the table does not exist yet.
        return server.store().<Map<String, JSONObject>>table(table, ConcurrentHashMap::new).get(id);
    }

    @Test
    public void weiboSignInGetsTheProvidersProfileAndTheSameUidNextTime() throws Exception {
        Account first = weiboSignIn();

        assertEquals(0, result[0]);
        assertEquals(2, first.loginType);
        JSONObject weiboUser = providerUser("weibo.users", first.openId);
        assertEquals(weiboUser.getString("screen_name"), first.displayName);
        assertEquals(weiboUser.getString("avatar_large"), first.portraitUri);
        assertEquals(first.displayName, server.store().userByTsid(first.session).attrs.get("nickName"));

        boolean[] signedOut = {false};
        am.requestAccount(null, (code, msg, account) -> signedOut[0] = true);
        AccountManagerTest.waitFor(() -> signedOut[0]);
        assertFalse(am.isLogin());
        // After sign-out, a second Weibo sign-in must map to the same server uid, so the server
        // matches on the Weibo identity.
        assertEquals(first.uid, weiboSignIn().uid);
    }

    @Test
    public void weixinSignInGetsTheProvidersProfileCancelLeavesAGuest() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weixin);

        LoginActivity login = openLogin();
        weixinSignIn(login, DialogInterface.BUTTON_NEGATIVE);
        ShadowLooper.idleMainLooper();
        // loggingIn is private, so it is read by reflection. It must be false after the cancel so
        // the same screen accepts a second tap.
        Field loggingIn = LoginActivity.class.getDeclaredField("loggingIn");
        loggingIn.setAccessible(true);
        assertFalse(loggingIn.getBoolean(login));
        assertFalse(am.isLogin());

        weixinSignIn(login, DialogInterface.BUTTON_POSITIVE);
        AccountManagerTest.waitFor(() -> result[0] != Integer.MIN_VALUE);
        Account account = am.getAccount();
        assertEquals(0, result[0]);
        assertEquals(3, account.loginType);
        // The account's openId has one character in front of the WeChat user id, so substring(1)
        // gives the key into weixin.users.
        JSONObject weixinUser = providerUser("weixin.users", account.openId.substring(1));
        assertEquals(weixinUser.getString("nickname"), account.displayName);
        assertEquals(weixinUser.getString("headimgurl"), account.portraitUri);
    }

    @Test
    public void aRecreatedAssistScreenWaitsForTheProvidersResult() throws Exception {
        int[] attached = {0};
        Intent[] delivered = new Intent[1];
        LoginAssistActivity.start(app, new LoginAssistActivity.Callback() {
            @Override
            public void onAssistAttached(Activity assistActivity) {
                attached[0]++;
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                delivered[0] = data;
            }
        });
        ActivityController<LoginAssistActivity> assist = Robolectric.buildActivity(
                LoginAssistActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Rotated while the provider's login screen is in front.
        assist.recreate();
        // Recreating the screen must not finish it or attach the callback again, so attached stays
        // at 1.
        assertFalse(assist.get().isFinishing());
        assertEquals(1, attached[0]);

        // onActivityResult is invoked by reflection with request code 1 and RESULT_OK. The same
        // Intent must reach the callback, and the screen must then finish.
        Method onResult = LoginAssistActivity.class.getDeclaredMethod(
                "onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        Intent data = new Intent();
        onResult.invoke(assist.get(), 1, Activity.RESULT_OK, data);
        assertEquals(data, delivered[0]);
        assertTrue(assist.get().isFinishing());
    }

    @Test
    public void aNewLoginCancelsThePendingListener() {
        int[] first = {Integer.MIN_VALUE};
        am.loginWithCallback(app, null, code -> first[0] = code);
        // A second loginWithCallback before the first finishes cancels the first listener with -2,
        // while the second stays pending at Integer.MIN_VALUE.
        am.loginWithCallback(app, null, code -> result[0] = code);
        ShadowLooper.idleMainLooper();

        assertEquals(-2, first[0]);
        assertEquals(Integer.MIN_VALUE, result[0]);
    }
}
