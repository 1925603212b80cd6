/*
 * Implemented by anything that can hand out its SystemBarTintManager.
 */
package com.melnetro.android.app;

public interface SystemBarTintProvider {
    
    SystemBarTintManager getSystemBarTintManager();
    
}
