// Stand-in for the old WeChat SDK (not served here): only the members the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
