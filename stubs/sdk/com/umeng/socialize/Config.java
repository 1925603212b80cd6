// Stand-in for the Umeng Share SDK's global Config: the progress dialog shown while sharing and the
// redirect URL for web authorisation.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
    public static String REDIRECT_URL = "";
}
