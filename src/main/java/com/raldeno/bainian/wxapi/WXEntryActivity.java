/*
 * Entry point for WeChat callbacks; all of its behavior is inherited from WXCallbackActivity.
 */
package com.raldeno.bainian.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
