package com.bravadex.android.multidex;

import android.app.Application;

/**
 * Base of the application class. The runtimes this app targets load every classes*.dex of the
 * APK themselves, so no secondary dex has to be installed by hand before the application starts.
 */
public class MultiDexApplication extends Application {
}
