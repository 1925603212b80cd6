/*
 * Stand-in server (stubs/server): its data files (stubs/server/data) and the state that requests
 * change (users and whatever each area keeps in User.attrs or in named tables).
 */
package com.melnetro.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    public final File dataDir;
    private final Map<String, User> usersByTsid = new ConcurrentHashMap<>();
    private final Map<String, User> usersByUid = new ConcurrentHashMap<>();
    private final Map<String, Object> tables = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(100001);

    Store(File dataDir) {
        this.dataDir = dataDir;
    }

    public File file(String relPath) {
        return new File(dataDir, relPath);
    }

    public byte[] bytes(String relPath) throws IOException {
        return Files.readAllBytes(file(relPath).toPath());
    }

    public String text(String relPath) throws IOException {
        return new String(bytes(relPath), StandardCharsets.UTF_8);
    }

    public JSONObject json(String relPath) throws Exception {
        return new JSONObject(text(relPath));
    }

    public JSONArray jsonArray(String relPath) throws Exception {
        return new JSONArray(text(relPath));
    }

    /** A named piece of server state, made on first use (an area's table of comments, orders, ...). */
    @SuppressWarnings("unchecked")
    public synchronized <T> T table(String name, java.util.function.Supplier<T> maker) {
        Object value = tables.get(name);
        if (value == null) {
            value = maker.get();
            tables.put(name, value);
        }
        return (T) value;
    }

    /** Makes a user with a new uid and session; userType 1 is a guest, 2 a signed-in user. */
    public synchronized User createUser(int userType) {
        User user = new User(String.valueOf(nextUid.getAndIncrement()), userType);
        usersByUid.put(user.uid, user);
        newSession(user);
        return user;
    }

    /** Gives the user a new session id; the old one stops working. */
    public synchronized String newSession(User user) {
        if (user.tsid != null) {
            usersByTsid.remove(user.tsid);
        }
        user.tsid = UUID.randomUUID().toString().replace("-", "");
        usersByTsid.put(user.tsid, user);
        return user.tsid;
    }

    public User userByTsid(String tsid) {
        return tsid == null || tsid.isEmpty() ? null : usersByTsid.get(tsid);
    }

    public User userByUid(String uid) {
        return uid == null ? null : usersByUid.get(uid);
    }

    /** The first user for whom attrs holds key = value. */
    public User findUser(String key, Object value) {
        for (User user : usersByUid.values()) {
            if (value.equals(user.attrs.get(key))) {
                return user;
            }
        }
        return null;
    }

    public static final class User {
        public final String uid;
        public volatile String tsid;
        public volatile int userType;
        /** Each area's state for this user (profile, balance, bought chapters, bookmarks, follows, ...). */
        public final Map<String, Object> attrs = new ConcurrentHashMap<>();

        User(String uid, int userType) {
            this.uid = uid;
            this.userType = userType;
        }
    }
}
