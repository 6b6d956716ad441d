// Stand-in for the Easemob chat SDK (not served here): a sign-in/chat service kept in memory.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    private String currentUser;
    private final List<EMConnectionListener> listeners = new ArrayList<EMConnectionListener>();
    // user -> (peer -> lines "from: text"), kept per signed-in user
    private final Map<String, LinkedHashMap<String, List<String>>> store = new HashMap<String, LinkedHashMap<String, List<String>>>();

    /** Any non-empty user signs in; the callback runs on the calling thread. */
    public synchronized void login(String user, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(user)) {
            callback.onError(EMError.INVALID_USER_NAME, "user name is empty");
            return;
        }
        currentUser = user;
        for (EMConnectionListener l : new ArrayList<EMConnectionListener>(listeners)) {
            l.onConnected();
        }
        callback.onSuccess();
    }

    public synchronized void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** What the service does when the same user signs in on another device. */
    public static void loginElsewhere(String user) {
        List<EMConnectionListener> told;
        synchronized (INSTANCE) {
            if (user == null || !user.equals(INSTANCE.currentUser)) {
                return;
            }
            INSTANCE.currentUser = null;
            told = new ArrayList<EMConnectionListener>(INSTANCE.listeners);
        }
        for (EMConnectionListener l : told) {
            l.onDisconnected(EMError.CONNECTION_CONFLICT);
        }
    }

    /** Keeps a text message in the conversation with {@code to}; false when not signed in. */
    public synchronized boolean sendMessage(String to, String text) {
        if (currentUser == null || TextUtils.isEmpty(to)) {
            return false;
        }
        lines(currentUser, to).add(currentUser + ": " + text);
        if (!to.equals(currentUser)) {
            lines(to, currentUser).add(currentUser + ": " + text);
        }
        return true;
    }

    /** Messages with {@code peer}, oldest first, as "from: text". */
    public synchronized List<String> getMessages(String peer) {
        if (currentUser == null || !conversations(currentUser).containsKey(peer)) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(lines(currentUser, peer));
    }

    /** Peers of the signed-in user's conversations. */
    public synchronized List<String> getConversationPeers() {
        if (currentUser == null) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(conversations(currentUser).keySet());
    }

    private LinkedHashMap<String, List<String>> conversations(String user) {
        LinkedHashMap<String, List<String>> c = store.get(user);
        if (c == null) {
            c = new LinkedHashMap<String, List<String>>();
            store.put(user, c);
        }
        return c;
    }

    private List<String> lines(String user, String peer) {
        List<String> l = conversations(user).get(peer);
        if (l == null) {
            l = new ArrayList<String>();
            conversations(user).put(peer, l);
        }
        return l;
    }
}
