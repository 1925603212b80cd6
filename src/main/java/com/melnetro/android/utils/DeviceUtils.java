/*
 * Caches two device facts after the first query. hasSmartBar resolves a three-state flag once,
 * from a Build field read by reflection or, failing that, a device name check. getMaxTextureSize
 * asks EGL for the largest pbuffer width across all configurations and never reports less than
 * 2048.
 */
package com.melnetro.android.utils;

import android.os.Build;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.reflect.Reflect;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class DeviceUtils {
    /**
     * 0 means not yet checked, 1 means present and -1 means absent.
     */
    private static int smartBarState = 0;

    private static int maxTextureSize = -1;

    private static void detectSmartBar() {
        try {
            Reflect reflect = Reflect.forName("android.os.Build");
            Reflect field = reflect.field("hasSmartBar");
            if(field != null) {
                // The field's value decides the flag. A missing field, or any error during the
                // lookup, falls through to the device name check.
                smartBarState = ((Boolean)field.get()).booleanValue() ? 1 : -1;
                return;
            }
        } catch(Exception ex) {}
        if(Build.DEVICE.equals("mx2")) {
            smartBarState = 1;
            return;
        } else {
            // Every other device is marked absent, so the detection does not run again.
            smartBarState = -1;
        }
    }

    public static boolean hasSmartBar() {
        if(smartBarState == 0) {
            detectSmartBar();
        }
        return 1 == smartBarState;
    }

    public static int getMaxTextureSize(){
        // Once set, the stored value is at least 2048, so every call after the first returns here.
        if (maxTextureSize > 0) {
            return maxTextureSize;
        }

        int maximumTextureSize = 0;
        try {
            final EGL10 egl = (EGL10) EGLContext.getEGL();
            final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            final int[] version = new int[2];
            egl.eglInitialize(display, version);

            final int[] totalConfigurations = new int[1];

            // This first call, with a null list, only reports how many configurations exist; the
            // second call fills an array of that size.
            egl.eglGetConfigs(display, null, 0, totalConfigurations);

            final EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
            egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);

            final int[] textureSize = new int[1];
            int maximumTextureSizeTest;
            for (int i = 0; i < totalConfigurations[0]; i++) {
                egl.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);

                // Keep the largest value
                maximumTextureSizeTest = textureSize[0];
                // For example, configurations reporting 2048, 4096 and 8192 leave 8192.
                if (maximumTextureSize < maximumTextureSizeTest) {
                    maximumTextureSize = maximumTextureSizeTest;
                }
            }
            egl.eglTerminate(display);
        } catch (Exception e) {
            if(DebugSwitch.DEBUG)Logger.error("DeviceUtils", "getEGLMaxTextureSize error");
        }
        // Return at least 2048
        maxTextureSize = Math.max(maximumTextureSize, 2048);
        // A failed or empty query leaves 0, which the line above raises to 2048.
        if(DebugSwitch.DEBUG)Logger.info("DeviceUtils", "maximumTextureSize= " + maximumTextureSize + ", return Size= " + maxTextureSize);
        return maxTextureSize;
    }

}
