/*
 * Stand-in server (stubs/server): analytics upload and shared files.
 * /web/waStat takes the app's WA log upload: the form field "log" is Base64 of the AES cipher text
 * of the gzipped text {"app":[record,record,...,]} (note the trailing comma); each record's values
 * are URL-encoded. The decoded records, with the device fields of the form, are kept in the table
 * "waStat" (a list of JSONObject). /files/<path> serves stubs/server/data/files/<path> as raw bytes.
 */
package com.melnetro.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

final class InfraRoutes {
    private static final String[] DEVICE_FIELDS = {
            "plf", "ai", "imei", "sn", "pbd", "apv", "pli", "ipli", "wh", "mod", "mnf", "brd", "sdk", "isp", "ts"
    };

    private InfraRoutes() {
    }

    static void register(StubServer server) {
        server.page("/web/waStat", call -> {
            String log = call.form.get("log");
            if (!"POST".equals(call.method) || log == null || log.isEmpty()) {
                return new Reply(400, "text/plain", "log missing".getBytes(StandardCharsets.UTF_8));
            }
            List<JSONObject> kept = waStat(call.store);
            for (JSONObject record : decodeLog(log)) {
                for (String field : DEVICE_FIELDS) {
                    if (call.form.containsKey(field)) {
                        record.put("_" + field, call.form.get(field));
                    }
                }
                kept.add(record);
            }
            return Reply.text("text/plain; charset=utf-8", "ok");
        });
        server.page("/files/*", call -> {
            String rel = call.path.substring("/files/".length());
            File root = call.store.file("files").getCanonicalFile();
            File file = new File(root, rel).getCanonicalFile();
            if (rel.isEmpty() || !file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                return Reply.notFound();
            }
            return Reply.bytes(contentType(file.getName()), Files.readAllBytes(file.toPath()));
        });
    }

    /** The records uploaded so far, in arrival order. */
    static List<JSONObject> waStat(Store store) {
        return store.table("waStat", () -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    /** Base64 -> AES -> gunzip -> {"app":[...,]} -> records with URL-decoded values. */
    static List<JSONObject> decodeLog(String log) throws Exception {
        byte[] gzipped = Keys.aes(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(log));
        String text = new String(gunzip(gzipped), StandardCharsets.UTF_8).trim();
        text = text.replaceAll(",\\s*]", "]");
        JSONArray app = new JSONObject(text).optJSONArray("app");
        List<JSONObject> records = new ArrayList<>();
        for (int i = 0; app != null && i < app.length(); i++) {
            JSONObject raw = app.getJSONObject(i);
            JSONObject record = new JSONObject();
            for (Iterator<String> keys = raw.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = raw.get(key);
                record.put(key, value instanceof String ? URLDecoder.decode((String) value, "UTF-8") : value);
            }
            records.add(record);
        }
        return records;
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".xml")) {
            return "text/xml; charset=utf-8";
        }
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
