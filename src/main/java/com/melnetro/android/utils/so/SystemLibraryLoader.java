/*
 * Default LibraryLoader that passes paths and short names straight to System.load and
 * System.loadLibrary.
 */
package com.melnetro.android.utils.so;

/**
 * 系统的默认so库加载
 */
final class SystemLibraryLoader implements LibraryLoader {

    private SystemLibraryLoader() {
    }

    /**
     * Each call returns a new stateless instance.
     */
    public static SystemLibraryLoader create() {
        return new SystemLibraryLoader();
    }

    @Override
    public void load(String path) {
        System.load(path);
    }

    @Override
    public void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }
}
