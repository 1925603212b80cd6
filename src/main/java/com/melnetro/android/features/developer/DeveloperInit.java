/*
 * Developer setup entry points; both methods have empty bodies, so calling them changes nothing.
 */
package com.melnetro.android.features.developer;

import android.app.Application;
import android.content.Context;

public class DeveloperInit {

    public static void init(Application application) {
    }

    public static void configure(Context context, boolean network) {
    }
}
