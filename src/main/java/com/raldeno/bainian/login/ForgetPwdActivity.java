/*
 * Final step of password recovery: takes the new password twice, sends it with the phone and SMS
 * code carried over from BeforeForgetPwdActivity, and then signs in with it. initData reads the
 * "phone" and "code" extras. onClick validates both fields and calls changePwd, whose success
 * callback calls login. login's success callback stores the user and token through UserSingleton
 * and opens MyActivity. Both requests send the output of MD5.GetMD5Code instead of the typed
 * password, using the map, httpTask and context that come from BaseActivity.
 */
package com.raldeno.bainian.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.my.MyActivity;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.CommonUtil;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.MD5;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.bean.SysUser;

import java.util.HashMap;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private String mPhone;
    /**
     * The SMS code from the "code" extra, sent back unchanged as "noteCode" in changePwd.
     */
    private String noteCode;
    private EditText etPwd;
    private EditText etRePwd;
    private TextView tvNext;
    private String mPwd;
    private String mRePwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        TextView tvTitle = (TextView)findViewById(R.id.txt_comm_head_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.forget_title));
        etPwd = (EditText)findViewById(R.id.et_pwd);
        etRePwd = (EditText)findViewById(R.id.et_repwd);
        tvNext = (TextView)findViewById(R.id.tv_next);
    }

    private void initInstance() {
    }

    private void initData() {
        // The extras are read once, on creation. If one is missing, getStringExtra returns null
        // and that null goes into the request map.
        if(getIntent() != null){
            mPhone = getIntent().getStringExtra("phone");
            noteCode = getIntent().getStringExtra("code");
        }
    }

    private void initListener() {
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in a fixed order and stop at the first failure: empty, format via
            // isPwdNoChinese, length under 6, then length over 20. The same four checks then run
            // on the confirmation field, and finally the two are compared. Lengths 6 to 20
            // inclusive pass, so a 5-character password is rejected and a 20-character one
            // accepted.
            case R.id.tv_next:
                mPwd = etPwd.getText().toString();
                mRePwd = etRePwd.getText().toString();
                if(TextUtils.isEmpty(mPwd)){
                    etPwd.requestFocus();
                    etPwd.setError(getString(R.string.empty_pwd));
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
                                if(TextUtils.isEmpty(mRePwd)){
                                    etRePwd.requestFocus();
                                    etRePwd.setError(getString(R.string.empty_pwd));
                                }else {
                                    if(!CommonUtil.isPwdNoChinese(mRePwd)){
                                        etRePwd.requestFocus();
                                        etRePwd.setError(getString(R.string.pwd_format_error));
                                    }else {
                                        if(mRePwd.length() < 6){
                                            etRePwd.requestFocus();
                                            etRePwd.setError("字符太少，字符数不少于6个");
                                        }else {
                                            if(mRePwd.length() > 20){
                                                etRePwd.requestFocus();
                                                etRePwd.setError("字符太多，字符数不多于20个");
                                            }else {
                                                // The comparison runs only after both fields pass on
                                                // their own, so the mismatch error appears only when
                                                // both are well formed.
                                                if(!mPwd.equals(mRePwd)){
                                                    etRePwd.requestFocus();
                                                    etRePwd.setError(getString(R.string.pwd_error));
                                                }else {
                                                    changePwd();
                                                }
                                            }
                                        }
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
     * 修改密码
     */
    private void changePwd() {
        map = new HashMap<>();
        // The server fields here are "phone", "pwd" and "noteCode", not the "mobile" used by the
        // code requests.
        map.put("phone", mPhone);
        map.put("pwd", MD5.GetMD5Code(mPwd));
        map.put("noteCode",noteCode);
        httpTask.excutePosetRequest(ServerUrlEnum.USER_FORGET_PWD, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                // login is called only from this callback, so the automatic sign-in happens only
                // after the server has accepted the new password.
                ToastUtility.showToast(context, "密码修改成功");
                login();
            }
        });
    }

    /**
     * 用户登录
     */
    private void login() {
        // Sends the same phone and hash as changePwd, so the account is signed in with the
        // password just set.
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
                // The user comes from the response's "info" field and the token from "token". The
                // user's password is replaced with the hash of the typed text before UserSingleton
                // saves the user and token.
                SysUser mUser = JsonUtility.fromBean(result, "info", SysUser.class);
                String token = JsonUtility.fromString(result, "token");
                mUser.setPassword(MD5.GetMD5Code(mPwd));
                UserSingleton.getInstance().saveUser(context, mUser, token);
                // Opens MyActivity and finishes this screen, so Back does not return to the reset
                // form.
                startActivity(new Intent(ForgetPwdActivity.this, MyActivity.class));
                finish();
            }
        });
    }
}
