// Stand-in for the Easemob chat SDK (not served here): only the members the app calls.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
