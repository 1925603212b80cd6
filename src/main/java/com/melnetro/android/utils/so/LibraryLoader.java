package com.melnetro.android.utils.so;

/**
 * so库loader接口
 */
public interface LibraryLoader {
    /**
     * Loads a native library, given the absolute (full) path to the library.
     */
    public void load(String path) throws Throwable;

    /**
     * Loads a native library, given a short "system" name of the library.
     */
    public void loadLibrary(String libName) throws Throwable;
}
