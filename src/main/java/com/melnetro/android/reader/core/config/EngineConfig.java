/*
 * Plain holder for the engine root path, screen DPI values and a font path. buildInitConfigure
 * derives the engine's source and cache directories from the root path and passes both DPI values
 * to the engine.
 */
package com.melnetro.android.reader.core.config;

public class EngineConfig {
    String rootPath;
    int dpiX;
    int dpiY;
    String fontPath;

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getDpiX() {
        return dpiX;
    }

    public void setDpiX(int dpiX) {
        this.dpiX = dpiX;
    }

    public int getDpiY() {
        return dpiY;
    }

    public void setDpiY(int dpiY) {
        this.dpiY = dpiY;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
}
