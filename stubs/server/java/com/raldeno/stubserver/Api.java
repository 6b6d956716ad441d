// Stand-in for the app's backend (not the real server): one area's calls, registered by StubServer.
package com.raldeno.stubserver;

public interface Api {
    void register(StubServer s);
}
