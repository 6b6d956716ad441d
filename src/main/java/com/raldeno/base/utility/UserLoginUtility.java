/*
 * Groups login helpers: isLogin checks the user held by UserSingleton, showLoginDialog opens the
 * Login dialog, and the last two methods start or end the chat login through EMChatManager using
 * the user's clientId.
 */
package com.raldeno.base.utility;

import android.content.Context;
import android.os.Handler;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.raldeno.base.log.RaldenoLogger;
import com.raldeno.base.view.Login;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.bean.SysUser;

public class UserLoginUtility {

    private static final String TAG = "UserLoginUtility";

    /** 已有登录用户时为 true */
    public static boolean isLogin() {
        SysUser user = UserSingleton.getInstance().getSysUser();
        // A blank clientId, or the literal text "null", counts as logged out, since
        // CommonUtil.isNull treats both as empty.
        return user != null && !CommonUtil.isNull(user.getClientId());
    }

    /** 弹出登录框；登录成功后 handler（可为 null）收到 what=201 */
    public static void showLoginDialog(Context context, Handler handler) {
        new Login(context, handler).showLoginDialog();
    }

    /** 以 clientId 登录环信 */
    public static void loginToHxChat(String clientId) {
        // Login runs asynchronously and returns at once; only failures are visible, through the
        // log, because success and progress do nothing.
        EMChatManager.getInstance().login(clientId, ProjectConstant.HX_PSD, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
                RaldenoLogger.e(TAG, "hx login failed: " + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** 退出环信；callback 可为 null */
    public static void logOutToHxChat(boolean unbindToken, EMCallBack callback) {
        // Both arguments are passed through unchanged to EMChatManager.
        EMChatManager.getInstance().logout(unbindToken, callback);
    }
}
