/*
 * Keeps the logged-in user's profile and token in one eagerly created instance and mirrors them
 * into SharedPreferences under ProjectConstant keys. saveUser stores the profile and token, then
 * signs in to the Hx chat service if needed, resumes JPush and registers the client id as the push
 * alias through JpushSinglon. clearUser writes empty values over the same keys, drops the
 * in-memory user, signs out of Hx and stops JPush. getSysUser returns null until saveUser has run,
 * and again after clearUser.
 */
package com.raldeno.common.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChat;
import com.raldeno.base.utility.ObjUtil;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.jpush.JpushSinglon;
import com.raldeno.main.bean.SysUser;

public class UserSingleton {

    /**
     * Created during class initialisation, so every getInstance call returns this one object
     * without any locking.
     */
    private static UserSingleton ourInstance = new UserSingleton();

    public static UserSingleton getInstance() {
        return ourInstance;
    }

    private UserSingleton() {
    }

    private SysUser sysUser;
    private String token;

    private String userType; // 用户类型

    public SysUser getSysUser() {
        return sysUser;
    }

    public void setSysUser(SysUser sysUser) {
        this.sysUser = sysUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private Context mContext;

    /**
     * mUser must be non-null because its getters are called at once; the in-memory user and token
     * are set only after their stored copies, and the push alias reuses the client id that was
     * saved under UCODE.
     */
    public void saveUser(Context mContext, SysUser mUser, String tk) {
        this.mContext = mContext;
        // 将本地用户数据储存
        SharedPreferencesUtil.save(mContext, ProjectConstant.UCODE, mUser.getClientId());
        SharedPreferencesUtil.save(mContext, ProjectConstant.USER_NAME, mUser.getNickname());
        SharedPreferencesUtil.save(mContext, ProjectConstant.USER_PHONE, mUser.getPhone());
        // 密码不存本地(登录凭证是 token)
        SharedPreferencesUtil.save(mContext, ProjectConstant.USER_PWD, "");
        SharedPreferencesUtil.save(mContext, ProjectConstant.EXPERT_NUM, mUser.getExpertNum());
        SharedPreferencesUtil.save(mContext, ProjectConstant.REFFERCODE, mUser.getRefferCode());
        ObjUtil.saveObject(mContext, ProjectConstant.USER, mUser);
        setSysUser(mUser);
        SharedPreferencesUtil.save(mContext, ProjectConstant.TOKEN, tk);
        setToken(tk);

        // Hx登陆
        if (!EMChat.getInstance().isLoggedIn()) {
            UserLoginUtility.loginToHxChat(mUser.getClientId());
        }

        if (JPushInterface.isPushStopped(mContext)) {
            JPushInterface.resumePush(mContext);
        }
        //实现用户ucode标签
        JpushSinglon.getInstance().setAlias(mContext, mUser.getClientId());

    }

    /**
     * 清除用户环信，极光推送，清除用户信息
     */
    public void clearUser(Context mContext) {
        this.mContext = mContext;
        // 清空本地用户数据
        SharedPreferencesUtil.save(mContext, ProjectConstant.UCODE, "");
        SharedPreferencesUtil.save(mContext, ProjectConstant.USER_NAME, "");
        SharedPreferencesUtil.save(mContext, ProjectConstant.USER_PHONE, "");
        SharedPreferencesUtil.save(mContext, ProjectConstant.USER_PWD, "");
        SharedPreferencesUtil.save(mContext, ProjectConstant.EXPERT_NUM, "");
        SharedPreferencesUtil.save(mContext, ProjectConstant.REFFERCODE, "");
        ObjUtil.saveObject(mContext, ProjectConstant.USER, "");
        setSysUser(null);
        SharedPreferencesUtil.save(mContext, ProjectConstant.TOKEN, "");
        // The token becomes an empty string rather than null, so code checking for a missing token
        // after logout must test for empty as well as null.
        setToken("");

        // Hx退出登陆
        UserLoginUtility.logOutToHxChat(true, null);

        //JPush停止服务
        JPushInterface.stopPush(mContext);
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
