/*
 * Maps a numeric login type to a new handler instance and offers installed-app checks used when
 * choosing a login.
 */
package com.melnetro.android.core.account.login;

import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.service.LoginHandler;
import com.melnetro.android.utils.PackageUtils;

public class LoginFactory {
    public static boolean isWeixinInstalled() {
        return false;
    }

    public static boolean isQqInstalled() {
        return PackageUtils.isPackageInstalled(MelneTroApplication.getAppContext(), "com.tencent.mobileqq");
    }

    /**
     * The type numbers match the login type each flow stamps on its Account: 1 is TaoBaoLogin, 2
     * is WeiboLogin, 3 is WeixinLogin and 4 is QqLogin. Any other value, such as 0, throws
     * IllegalStateException instead of returning null.
     */
    public static LoginHandler create(int type) {
        BaseLogin login = null;
        switch (type) {
            case 1:
                login = new TaoBaoLogin();
                break;
            case 2:
                login = new WeiboLogin();
                break;
            case 3:
                login = new WeixinLogin();
                break;
            case 4:
                login = new QqLogin();
                break;
            default:
                throw new IllegalStateException(String.format("%s is not supported login type.", type));
        }

        return login;
    }
}
