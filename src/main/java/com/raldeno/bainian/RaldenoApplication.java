/*
 * Performs process-wide setup when the application starts. It sets the server base URL to the
 * configured root, sets the singleton's user type to user, and restores a saved login. It then
 * calls WheelDate.initCityData, creates the shared LocationService, and registers a chat
 * connection listener. The listener opens HXLoginConflictActivity when the chat connection drops
 * because of a login conflict.
 */
package com.raldeno.bainian;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.raldeno.bainian.chat.HXLoginConflictActivity;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.ObjUtil;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.location.LocationService;
import com.raldeno.main.bean.SysUser;
import com.raldeno.wheelview.util.WheelDate;

public class RaldenoApplication extends Application {

    // 定位服务（首页、附近共用）
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        // 服务器根路径
        ServerUrlEnum.BASE_URL.setMethod(RaldenoConfig.BASEROOT);
        UserSingleton.getInstance().setUserType("user");
        restoreUser();
        WheelDate.initCityData(this);
        locationService = new LocationService(getApplicationContext());

        // 账号在别处登录时提示重新登录
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Only CONNECTION_CONFLICT opens the conflict screen; other disconnect codes are
                // ignored. FLAG_ACTIVITY_NEW_TASK is required because the start comes from the
                // application context, not an activity.
                if (error == EMError.CONNECTION_CONFLICT) {
                    Intent intent = new Intent(getApplicationContext(), HXLoginConflictActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    // 已登录过则恢复保存的用户与token（环信同自动登录）
    private void restoreUser() {
        // An empty or missing UCODE means there is no saved login, so neither the user nor the
        // token is restored.
        if (TextUtils.isEmpty(SharedPreferencesUtil.get(this, ProjectConstant.UCODE))) {
            return;
        }
        Object user = ObjUtil.readObject(this, ProjectConstant.USER);
        // If the stored object is missing or is not a SysUser, the user and chat login are
        // skipped, but the token below is still restored.
        if (user instanceof SysUser) {
            UserSingleton.getInstance().setSysUser((SysUser) user);
            // Skips the chat login when the chat SDK already reports a session, so it does not log
            // in twice.
            if (!EMChat.getInstance().isLoggedIn()) {
                UserLoginUtility.loginToHxChat(((SysUser) user).getClientId());
            }
        }
        UserSingleton.getInstance().setToken(SharedPreferencesUtil.get(this, ProjectConstant.TOKEN));
    }
}
