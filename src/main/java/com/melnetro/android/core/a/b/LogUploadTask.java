/*
 * Performs one upload pass on LogSender's executor. It trims old log files, claims the uploadable
 * ones and turns them into a single encoded body. It then posts that body as form fields and
 * reports the outcome, so the claimed files are marked sent or handed back.
 */
package com.melnetro.android.core.a.b;

import android.text.TextUtils;
import android.util.Log;

import com.bravadex.android.network.HttpRequest;
import com.bravadex.android.network.RequestBuilder;
import com.bravadex.android.network.body.MapRequest;
import com.bravadex.android.network.body.StringResponse;
import com.bravadex.android.network.checker.BaseChecker;
import com.bravadex.android.network.checker.CheckException;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.security.BinaryCodec;
import com.melnetro.android.utils.security.StringCodec;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LogUploadTask implements Runnable {

    final LogSender sender;

    LogUploadTask(LogSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        // Cleanup runs even when the upload below is skipped.
        sender.cleanupLogFiles();
        String uid = sender.logConfig.getUid();
        // The uid value is used as the request URL. When it is empty, nothing is claimed or sent.
        if (!TextUtils.isEmpty(uid)) {
            List<LogFile> logFiles = sender.getUploadableLogFiles();
            sender.logFileStatus("Upload", logFiles, true);
            if (logFiles.isEmpty()) {
                if (LogSender.DEBUG) Log.i("Statistics.Sender", "Nothing uploaded!");
            } else {
                String body = sender.buildUploadBody(logFiles);
                Map<String, String> commonParams = new HashMap<>();

                // The config adds its parameters first, so the fixed keys put below replace any
                // entries with the same name.
                sender.logConfig.setExtraParams(commonParams);
                if (LogSender.DEBUG) {
                    Log.d("Statistics.Sender", "ApiCommonParams: " + commonParams);
                    // Debug only: saves the encoded body, then reverses the encoding, decryption
                    // and gzip steps and saves the plain JSON next to it.
                    FileUtils.writeString(new File(sender.cacheDir, "encrypt.bin"), body);
                    byte[] bodyBytes = StringCodec.stringToBytes(body);
                    byte[] gzipBytes = BinaryCodec.decode(bodyBytes, 2);
                    byte[] decryptedBytes = sender.decrypt(gzipBytes);
                    byte[] resultBytes = sender.gunzip(decryptedBytes);
                    FileUtils.writeStreamToFile(new ByteArrayInputStream(resultBytes), new File(sender.cacheDir, "decrypt.bin"));
                }

                commonParams.put("ext", "");
                commonParams.put("log", body);
                // The timestamp comes from currentTimeMillis, so subclasses can supply their own
                // clock.
                commonParams.put("ts", String.valueOf(sender.currentTimeMillis()));

                final HttpRequest<Map<String, String>, String> request = new RequestBuilder<Map<String, String>, String>()
                        .setUrl(uid)
                        .setBodyBuilder(new MapRequest(commonParams))
                        .setRequestMethod("POST")
                        .setResponseParser(new StringResponse())
                        .setChecker(new BaseChecker())
                        .setDebug(LogSender.DEBUG)
                        .build();
                try {
                    // Only CheckException and IOException are caught. On either one,
                    // onUploadFailure gives the claimed files back.
                    String result = request.getData();
                    sender.onUploadSuccess(logFiles, 1, result);
                } catch (CheckException | IOException e) {
                    e.printStackTrace();
                    sender.onUploadFailure(logFiles, -1, e);
                }
            }
        }
    }
}
