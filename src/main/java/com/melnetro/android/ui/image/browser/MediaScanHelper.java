/*
 * Asks the platform media scanner to index files one at a time over a single connection, and
 * reports each finished file to an optional listener. scanPath turns a directory into its direct
 * children and passes them to scanFiles. scanFiles opens a connection for a ScanClient, which
 * starts each next scan only from the previous completion callback and disconnects after the last
 * path.
 */
package com.melnetro.android.ui.image.browser;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public final class MediaScanHelper {

    public interface OnScanCompletedListener {
        void onScanCompleted(String path, Uri uri);
    }

    public static void scanPath(Context context, String path, String[] mimeType,
            OnScanCompletedListener listener) {
        if (TextUtils.isEmpty(path) || context == null) {
            return;
        }

        try {
            File dir = new File(path);
            String[] scanPath;
            File[] files = dir.listFiles();
            // listFiles gives null when the path is not a readable directory, so a plain file is
            // scanned as itself; an empty directory yields no paths, and the client then
            // disconnects as soon as it connects.
            if (files != null) {
                scanPath = new String[files.length];
                for (int i = 0; i < files.length; ++i) {
                    scanPath[i] = files[i].getAbsolutePath();
                }
            } else {
                scanPath = new String[]{path};
            }

            scanFiles(context, scanPath, mimeType, listener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public static void scanFiles(Context context, String[] paths, String[] mimeType,
            OnScanCompletedListener listener) {
        ScanClient client = new ScanClient(paths, mimeType, listener);
        // The connection is stored on the client before connect, because the connected callback
        // uses it to start scanning.
        client.scanner = new MediaScannerConnection(context, client);
        client.scanner.connect();
    }

    static class ScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        MediaScannerConnection scanner;
        final String[] paths;
        final String[] mimeTypes;
        final OnScanCompletedListener listener;

        int index;

        ScanClient(String[] paths, String[] mimeTypes, OnScanCompletedListener listener) {
            this.paths = paths;
            this.mimeTypes = mimeTypes;
            this.listener = listener;
        }

        @Override
        public void onMediaScannerConnected() {
            scanNext();
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (listener != null)
                listener.onScanCompleted(path, uri);
            scanNext();
        }

        void scanNext() {
            if (index >= paths.length) {
                scanner.disconnect();
            } else {
                // When given, mimeTypes is read at the same index as paths, so it needs at least
                // as many entries.
                String mimeType = mimeTypes != null ? mimeTypes[index] : null;
                scanner.scanFile(paths[index], mimeType);
                index++;
            }
        }
    }
}
