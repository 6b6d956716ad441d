/*
 * Sets this device's JPush alias through a Handler and retries after timeouts. setAlias records
 * the context and posts the alias as a message; the Handler calls JPushInterface.setAliasAndTags
 * with no tags. The callback re-posts the same alias a minute later on error 6002 when the network
 * is up, and logs any other non-zero code.
 */
package com.raldeno.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.raldeno.base.log.RaldenoLogger;

import java.util.Set;

public class JpushSinglon {

    private static final int MSG_SET_ALIAS = 1001;

    private static JpushSinglon ourInstance = new JpushSinglon();

    public static JpushSinglon getInstance() {
        return ourInstance;
    }

    private JpushSinglon() {
    }

    /**
     * Shared with the callback, so a delayed retry uses whichever context the latest setAlias call
     * stored.
     */
    private Context context;

    public void setAlias(Context context, String alias) {
        this.context = context;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // 超时，联网时60秒后重试
                    if (ExampleUtil.isConnected(context)) {
                        // 1000 * 60 = 60000 ms; each further 6002 schedules another retry, so
                        // retries go on as long as timeouts repeat and the device stays connected.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    RaldenoLogger.e("JpushSinglon", logs);
            }
        }

    };
//设置和更新别名的工具类
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // A null or empty alias is sent as an empty string.
                    String jpushAlias = "";
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        jpushAlias = (String) msg.obj;
                    }
                    RaldenoLogger.e("------------------------", jpushAlias);
                    JPushInterface.setAliasAndTags(context, jpushAlias, null, mAliasCallback);
                    break;
            }
        }
    };
}
