/*
 * Signs a user in with phone number and password, and also serves as the entry point to the
 * registration and password-recovery flows. onClick either starts BeforeRegisterActivity or
 * BeforeForgetPwdActivity, or validates the input and calls login. login posts the phone, an
 * MD5.GetMD5Code hash of the password, a device type and a type field through the httpTask and map
 * inherited from BaseActivity. On success it stores the user and token through UserSingleton and
 * finishes.
 */
package com.raldeno.bainian.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.CommonUtil;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.MD5;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.bean.SysUser;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etPwd;
    private TextView tvRegister;
    private TextView tvForgetPwd;
    private TextView tvLogin;
    private String mPhone;
    private String mPwd;
    private Context mContext;
    private SysUser mUser;
    private String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        etPhone = (EditText)findViewById(R.id.et_phone);
        etPwd = (EditText)findViewById(R.id.et_pwd);
        tvRegister = (TextView)findViewById(R.id.tv_register);
        tvForgetPwd = (TextView)findViewById(R.id.tv_forget_pwd);
        tvLogin = (TextView)findViewById(R.id.tv_login);
    }

    private void initInstance() {

    }

    private void initData() {

    }

    private void initListener() {
        tvRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Register and forgot-password taps only open the first step of each flow. This screen
            // is not finished, so Back returns here.
            case R.id.tv_register:
                startActivity(new Intent(this, BeforeRegisterActivity.class));
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(this, BeforeForgetPwdActivity.class));
                break;
            // Checks stop at the first failure: empty phone, bad phone format, empty password,
            // format via isPwdNoChinese, fewer than 6 characters, then more than 20. For example,
            // "abc12" fails the minimum-length check and login is never called.
            case R.id.tv_login:
                mPhone = etPhone.getText().toString();
                mPwd = etPwd.getText().toString();
                if(TextUtils.isEmpty(mPhone)){
                    etPhone.requestFocus();
                    etPhone.setError("请输入手机号码");
                }else {
                    if(!CommonUtil.isPhoneNumber(mPhone)){
                        etPhone.requestFocus();
                        etPhone.setError("手机号码不正确");
                    }else {
                        if(TextUtils.isEmpty(mPwd)){
                            etPwd.requestFocus();
                            etPwd.setError("请输入密码");
                        }else {
                            if(!CommonUtil.isPwdNoChinese(mPwd)){
                                etPwd.requestFocus();
                                etPwd.setError(getString(R.string.pwd_format_error));
                            }else {
                                if(mPwd.length() < 6){
                                    etPwd.requestFocus();
                                    etPwd.setError("字符太少，字符数不少于6个");
                                }else {
                                    if(mPwd.length() > 20){
                                        etPwd.requestFocus();
                                        etPwd.setError("字符太多，字符数不多于20个");
                                    }else {
                                        login();
                                    }
                                }

                            }

                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 用户登录
     */
    private void login() {
        // A new map is made per request. The password goes out as its MD5.GetMD5Code hash, the
        // same form ForgetPwdActivity sends.
        map = new HashMap<>();
        map.put("phone", mPhone);
        map.put("password", MD5.GetMD5Code(mPwd));
        map.put("deviceType", ProjectConstant.DEVICE_TYPE);
        map.put("type", "0");
        httpTask.excutePosetRequest(ServerUrlEnum.USER_LOGIN, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                // Parses the "info" object as SysUser and reads "token". The hash of the typed
                // password is stored on the user before saving, and finishing returns to whichever
                // screen opened this one.
                SysUser mUser = JsonUtility.fromBean(result, "info", SysUser.class);
                String token = JsonUtility.fromString(result, "token");
                mUser.setPassword(MD5.GetMD5Code(mPwd));
                UserSingleton.getInstance().saveUser(mContext, mUser, token);
                finish();
            }
        });
    }
}
