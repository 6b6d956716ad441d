/*
 * Collects and confirms a new password for the phone number passed in by the launching Intent,
 * registers the account, then logs straight in. A tap on OK runs the field checks in onClick, and
 * only when all of them pass does register post the sign-up request. Its success callback calls
 * login, and login's callback stores the returned user and token, then replaces this screen with
 * the home screen. The plain password in mPwd is hashed again at each step, so it must stay
 * unchanged between the tap and the login reply.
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
import com.raldeno.bainian.main.HomeActivity;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.CommonUtil;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.MD5;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.utility.Utility;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.bean.SysUser;

import java.util.HashMap;

/**
 * 注册页
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private EditText etPwd;
    private EditText etRePed;
    private TextView tvOk;
    private String mPhone;
    private String mNoteCode;
    private String mPwd;
    private String mRePwd;
    private SysUser mUser;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext = this;
        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        setCommonTitle(getString(R.string.register_title));
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etRePed = (EditText) findViewById(R.id.et_repwd);
        tvOk = (TextView) findViewById(R.id.tv_ok);
    }

    private void initInstance() {

    }

    private void initData() {
        // The phone and note code come from the Intent extras "phone" and "noteCode". Either is
        // null if the sender left it out, and both are sent to the server unchanged.
        mPhone = getIntent().getStringExtra("phone");
        mNoteCode = getIntent().getStringExtra("noteCode");
    }

    private void initListener() {
        tvOk.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_ok:
            // Checks run in a fixed order and stop at the first failure, which focuses that field
            // and shows an inline error. The password must be non-empty and 6 to 20 characters,
            // and the repeat must be non-empty. The password must then pass
            // CommonUtil.isPwdNoChinese, the repeat must also be 6 to 20 characters, and the two
            // must match. For example, "abc12" (5 characters) stops at the too-short error and
            // never reaches the match check.
            mPwd = etPwd.getText().toString();
            mRePwd = etRePed.getText().toString();
            if (TextUtils.isEmpty(mPwd)) {
                etPwd.requestFocus();
                etPwd.setError("登录密码不能为空");
                break;
            } else if (mPwd.length() < 6) {
                etPwd.requestFocus();
                etPwd.setError("字符太少，字符数不少于6个");
                break;
            } else if (mPwd.length() > 20) {
                etPwd.requestFocus();
                etPwd.setError("字符太多，字符数不多于20个");
                break;
            } else if (TextUtils.isEmpty(mRePwd)) {
                etRePed.requestFocus();
                etRePed.setError("重复登录密码不能为空");
                break;
            } else if (!CommonUtil.isPwdNoChinese(mPwd)) {
                etPwd.requestFocus();
                etPwd.setError(getString(R.string.pwd_format_error));
                break;
            } else if (mRePwd.length() < 6) {
                etRePed.requestFocus();
                etRePed.setError("字符太少，字符数不少于6个");
                break;
            } else if (mRePwd.length() > 20) {
                etRePed.requestFocus();
                etRePed.setError("字符太多，字符数不多于20个");
                break;
            } else if (!mPwd.equals(mRePwd)) {
                etRePed.requestFocus();
                etRePed.setError("两次输入密码不一致");
                break;
            }
            // Reached only when no branch above has broken out of the switch.
            register();
            break;
        default:
            break;
        }

    }

    /**
     * 注册
     */
    private void register() {

        // Replaces the inherited map field with a fresh request body; the password is sent only as
        // its MD5 hash.
        map = new HashMap<>();
        map.put("phone", mPhone);
        map.put("password", MD5.GetMD5Code(mPwd));
        map.put("deviceType", ProjectConstant.DEVICE_TYPE);
        map.put("deviceId", Utility.getDeviceId(mContext));
        map.put("noteCode", mNoteCode);
        httpTask.excutePosetRequest(ServerUrlEnum.USER_REGISTER, map, true,
                new HttpCallBack() {
                    @Override public void callAll() {

                    }

                    // Login starts only after the server accepts the registration, and it reuses
                    // the same phone and password.
                    @Override public void callSuccess(String result) {
                         ToastUtility.showToast(mContext,"您已成功注册");
                        login();
                    }
                });
    }

    /**
     * 登陆
     */
    private void login() {

        map = new HashMap<>();
        map.put("phone", mPhone);
        map.put("password", MD5.GetMD5Code(mPwd));
        map.put("deviceType", ProjectConstant.DEVICE_TYPE);
        // Sends the same phone and hashed password as the registration, plus a fixed login type of
        // "0".
        map.put("type", "0");
        httpTask.excutePosetRequest(ServerUrlEnum.USER_LOGIN, map, true,
                new HttpCallBack() {
                    @Override public void callAll() {

                    }

                    @Override public void callSuccess(String result) {
                        // The reply carries the user under "info" and the token under "token". The
                        // user object gets the hashed password before it is saved together with
                        // the token.
                        SysUser mUser = JsonUtility.fromBean(result, "info", SysUser.class);
                        String token = JsonUtility.fromString(result, "token");
                        mUser.setPassword(MD5.GetMD5Code(mPwd));
                        UserSingleton.getInstance().saveUser(mContext, mUser, token);
                        // Finishing removes registration from the back stack, so Back from the
                        // home screen does not return here.
                        startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                        finish();
                    }
                });
    }
}
